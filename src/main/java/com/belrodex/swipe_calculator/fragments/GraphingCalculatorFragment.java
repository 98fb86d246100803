/*
 * Plots a typed formula in x as a chart that is redrawn after every edit of the formula field. The
 * text watcher stores the text with setFormula and then calls updateGraph, which lexes the text,
 * converts the tokens to elements and parses them into an expression tree. On success,
 * calculateSeries evaluates the tree at sample points into two series: one for x from -10 up to
 * about 0, and one for x from 10 down to about 0. On a parse error the field shows a message and
 * the chart keeps its last points.
 */
package com.belrodex.swipe_calculator.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.belrodex.swipe_calculator.Fragment;
import com.belrodex.swipe_calculator.MismatchedPrecedenceBlockException;
import com.belrodex.swipe_calculator.R;
import com.belrodex.swipe_calculator.binarytrees.BinaryMathExpressionTree;
import com.belrodex.swipe_calculator.lexer.StringLexer;
import com.belrodex.swipe_calculator.math.DegreeMode;
import com.belrodex.swipe_calculator.math.Element;
import com.belrodex.swipe_calculator.math.ParsingOptions;
import com.belrodex.swipe_calculator.math.TokenConverter;
import com.belrodex.swipe_calculator.views.MonitoringEditText;

import java.util.EmptyStackException;
import java.util.EnumSet;
import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;

public class GraphingCalculatorFragment extends Fragment {

	final EnumSet<ParsingOptions> parsingOptions = EnumSet.of(ParsingOptions.AUTO_COMPLETE_EXPRESSION);
	
	String formula;
	StringLexer lexer;
	
	XYMultipleSeriesDataset graphDataset;
	XYMultipleSeriesRenderer graphRenderer;
	XYSeriesRenderer currentGraphRenderer;
	
	XYSeries currentPositiveSeries;
	XYSeries currentNegativeSeries;
	
	BinaryMathExpressionTree expressionTree;
	
	MonitoringEditText formulaText;
	LinearLayout graphContainer;
	
	GraphicalView graphView;
	
	public GraphingCalculatorFragment() {
		super();
		// The dataset and renderer last as long as the fragment. onCreateView clears and refills
		// them, so a recreated view does not pile up series or renderers.
		graphDataset = new XYMultipleSeriesDataset();
		graphRenderer = new XYMultipleSeriesRenderer();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_graph_calculator, container, false);
		lexer = new StringLexer();
		lexer.setDefinitions(GeneralExpressionCalculatorFragment.TOKEN_DEFINITIONS);
		
		graphContainer = (LinearLayout)v.findViewById(R.id.graph_container);
		graphContainer.removeAllViews();
		
		currentPositiveSeries = new XYSeries("Function >= 0");
		currentNegativeSeries = new XYSeries("Function < 0");
		graphDataset.clear();
		
		graphDataset.addSeries(currentPositiveSeries);
		graphDataset.addSeries(currentNegativeSeries);
		
		currentGraphRenderer = new XYSeriesRenderer();
		currentGraphRenderer.setLineWidth(1.0f);
		
		graphRenderer.removeAllRenderers();
		graphRenderer.addSeriesRenderer(currentGraphRenderer);
		// The same renderer is added once per series, so both halves are drawn with the same 1.0
		// line width and style.
		graphRenderer.addSeriesRenderer(currentGraphRenderer);
		
		graphView = ChartFactory.getCubeLineChartView(getActivity(), graphDataset, graphRenderer, 0.3f);
		graphContainer.addView(graphView);
		
		formulaText = (MonitoringEditText)v.findViewById(R.id.formula_edit_text);
		formulaText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				// The whole text is stored before updateGraph runs, because updateGraph reads the
				// formula field rather than the Editable.
				GraphingCalculatorFragment.this.setFormula(s.toString());
				GraphingCalculatorFragment.this.updateGraph();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
		
		super.notifyFragmentCreatedListeners();
		return v;
	}
	
	/**
	 * Updates the formula that will be used.
	 * 
	 * @param formula The new formula to be graphed.
	 */
	
	public void setFormula(String formula) 
	{
		this.formula = formula;
	}
	
	/**
	 * Parses the text from the internal formula string and updates the screen accordingly.
	 */
	
	private boolean updateGraph() 
	{
		if (formula != null)
		{
			Element[] elements = TokenConverter.convertToElements(lexer.ReadTokens(formula));
			
			try 
			{
				// A new tree is built on every parse. On failure the method returns before the
				// tree is used, so the series keep their previous points.
				expressionTree = new BinaryMathExpressionTree();
				expressionTree.readTokens(parsingOptions, elements);
				
				if (formulaText != null) formulaText.setError(null);
			} 
			catch (IllegalArgumentException e) 
			{
				if (formulaText != null) formulaText.setError("The text you entered could not be understood by the calculator.");
				return false;
			} 
			catch (MismatchedPrecedenceBlockException e) 
			{
				if (formulaText != null) formulaText.setError("You are missing a parenthese.");
				return false;
			} 
			catch (EmptyStackException e) 
			{
				if (formulaText != null) formulaText.setError("The text you entered could not be understood by the calculator.");
				return false;
			}
			
			if (expressionTree != null && formulaText != null && formulaText.getText() != null)
			{
				currentNegativeSeries.setTitle(formulaText.getText().toString() + " < 0");
				currentPositiveSeries.setTitle(formulaText.getText().toString() + " >= 0");
				
				// With maxRange 10 and a step of 0.2, the loop bound is |10 / 0.2| + 1, about 51,
				// so each series gets 51 points. The first series takes x = -10, -9.8, … up to
				// about 0, and the second takes x = 10, 9.8, … down to about 0.
				calculateSeries(10, 0.2f, -1, currentNegativeSeries);
				calculateSeries(10, -0.2f, 1, currentPositiveSeries);
				
				// repaint draws the refilled series, and zoomReset returns the chart to its
				// default range, dropping any zoom the user made.
				graphView.repaint();
				graphView.zoomReset();
				
				return true;
			}
		}
		
		return false;
	}
	
	private XYSeries calculateSeries(double maxRange, float interval, int modifier, XYSeries series)
	{
		// modifier picks the starting end: -1 starts at -maxRange and 1 starts at +maxRange. The
		// sign of interval has to point back toward 0 for the walk to end near 0.
		double x = modifier * maxRange;
		
		// Old points are removed, so each call replaces the series instead of appending to it.
		series.clear();
		
		for (int i = 0; i < Math.abs(maxRange / interval) + 1; i++)
		{
			// Only x is bound, and each sample is evaluated in radians.
			HashMap<CharSequence, Double> map = new HashMap<CharSequence, Double>();
			map.put("x", x);
			series.add(x, expressionTree.evaluate(DegreeMode.RADIANS, map));
			
			x += interval;
		}
		
		return series;
	}
}
