#!/usr/bin/env bash
# Run by Maven (pom.xml) before compiling: unzips the AARs that copy-dependencies put in
# target/aar, puts their classes on the class path, makes R with aapt and tells Robolectric where
# the resources are.
set -euo pipefail
target=target
unpack() { # $1: folder of AARs, $2: where their classes go
    local aar dir
    mkdir -p "$2"
    for aar in $(find "$1" -name '*.aar' | sort); do
        dir="${aar%.aar}"
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack $target/aar/main $target/classes
unpack $target/aar/test $target/test-classes

res=() packages=()
for manifest in $(find $target/aar/main -mindepth 2 -name AndroidManifest.xml | sort); do
    dir=$(dirname "$manifest")
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1))
done
mkdir -p $target/generated-sources/r
# The app's res comes first, so that its values win over the libraries'.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $target/generated-sources/r -F $target/resources.ap_

mkdir -p $target/test-classes/com/android/tools
cat > $target/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.belrodex.swipe_calculator
PROPERTIES
