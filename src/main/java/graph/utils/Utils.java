/*
 * Numeric and string helpers for the graphing code: rounding, powers and logarithms built from
 * repeated multiplication, square roots and halving, root finding on Expression objects by
 * bisection and Newton steps, and length-prefixed string serialization. Recursion and iteration
 * limits come from Settings.getMaxDepth(), so changing that setting changes the precision of pow
 * and log and the iteration cap of the y Newton solver. The class keeps no state of its own.
 */
package graph.utils;

import graph.core.CalculateException;
import graph.core.Settings;
import graph.eqn.Derivate;
import graph.eqn.Expression;
import graph.eqn.YDerivate;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Utils {
	/**
	 * Rounds half up on the scaled value: round(2.345, 2) scales to 234.5, floors 235 and divides
	 * back to 2.35, within float error. Negative halves also go up, so -2.5 at zero decimals gives
	 * -2.
	 */
	public static final double round(double nb,int nbDecimals) 
	 {
		 if (Double.isNaN(nb))
			 return Double.NaN;
		 double factor=pow(10,nbDecimals);
		 double numberToRound=nb*factor;
		 double rounded=Math.floor(numberToRound+0.5);
		 return rounded/factor;
		} 
	/**
	 * Rounds the number to the nearest value of the form 1, 2 or 5 times a power of ten.
	 * @param number
	 * @return
	 */
	public static final double roundOnFiveTwoOrOne(double number)
	{
		if (Double.isNaN(number))
			return Double.NaN;		
		
		// The number is scaled so that its leading digit sits before the point. For 37, log is 2
		// and factor is 0.1, giving 3.7, which rounds to 4.
		int log = getNumberOfFiguresBeforeDecimalPoint(Math.abs(number));
		double factor=pow(10,-log+1);
		double numberToRound=number*factor;
		double roundedNumber=Math.floor(numberToRound+0.5);
		
		// The candidates are 1 or 10 (the nearest multiple of ten), 0.5, 5 or 10 (the nearest
		// multiple of five), and 2. For 3.7 they are 1, 5 and 2, so 5 wins and 50 is returned.
		// Ties keep the earlier candidate because the comparisons are strict.
		double figure1=roundOnMultiples(10,roundedNumber);
		if (figure1==0)
			figure1=1;
		double figure5=roundOnMultiples(5,roundedNumber);
		if (figure5==0)
			figure5=0.5;		
		double figure=0;
		if (Math.abs(figure5-numberToRound)<Math.abs(figure1-numberToRound))
			figure=figure5;
		else
			figure=figure1;
		if (Math.abs(2-numberToRound)<Math.abs(figure-numberToRound))
			figure=2;
		
		return figure/factor;
	}
	public static final double roundOnMultiples(double base, double number){
		// Adds half a base and truncates: with base 5 and number 4, (long)1.3 is 1, which gives 5.
		double single=(long)((number+base/2)/base);
		return single*base;	
	}
	public static final double pow(double ground,double exp)
	{
		if (!isValidDouble(exp) || !isValidDouble(ground))
			return Double.NaN;			
		// A negative exponent is handled as the reciprocal of the positive power, so pow(10, -1)
		// is 1/10.
		if (exp<0)
			return 1/powRecursive(ground, -exp, 0, Settings.getMaxDepth());
		return powRecursive(ground, exp, 0, Settings.getMaxDepth());
	}
	private static final double powRecursive(double ground, double exp, int depth, int maxDepth){
		if (exp==0)
			return 1;
		if (ground==0)
			return 0;
		// While depth allows, fractional exponents are reduced. Above 1, x^a is split into
		// x^floor(a) times x^(a-floor(a)). Below 1, x^e is computed as sqrt(x)^(2e), which doubles
		// e. At maxDepth the exponent is rounded to a whole number. A negative ground with a
		// fractional exponent takes sqrt of a negative and yields NaN.
		if (!isNatural(exp) && depth<maxDepth){
			if (exp>1){
				return powRecursive(ground, Math.floor(exp), depth+1, maxDepth)*powRecursive(ground, exp-Math.floor(exp), depth+1, maxDepth);
			} else  {
				ground=Math.sqrt(ground);	
				exp=exp*2;
				return powRecursive(ground, exp, depth+1, maxDepth);
			}
		}
		return powerNatural(ground, (long)(exp+0.5));
	}
	private static final double powerNatural(double ground, long power)
	{		
		if (power<0 || !isValidDouble(ground)) //nonsense
			return Double.NaN;		
		if (power==0) 
			return 1;
		if (power==1) 
			return ground;
		// Square-and-multiply: for power 5 the half power is ground^2 (5/2 is 2), and the odd
		// branch returns ground times g^2 times g^2. Recursion depth is about log2(power).
		double halfPower=powerNatural(ground, power/2);
		if (power%2==0) {
			return halfPower*halfPower;
		} else  {
			return ground*halfPower*halfPower;
		}
	}
	public static final boolean isNatural(double number)
	{
		if (number==Math.floor(number)) 
			return true;
		return false;
	}
	/**
	 * Returns logNatural's count, not a floor: both 37 and 100 give 2.
	 */
	public static final int logTenBase(double number)
	{
		return (int)logNatural(10,number);
	}
	public static final double log(double base, double number){		
		if (number<=0 || !isValidDouble(base) || !isValidDouble(number))
			return Double.NaN;
		return logRecursive(base, number, 0);
	}
	/**
	 * Peels off whole units by dividing or multiplying by base. A value in [1, base) is squared,
	 * since log(x) equals log(x^2)/2, and each squaring yields one more binary digit. log(10, 100)
	 * goes 100, 10, 1 for a result of 2. Past the depth limit, logNatural's integer estimate
	 * finishes the remainder.
	 */
	private static final double logRecursive(double base, double number, int depth){	
		if (number==1)
			return 0;
		if (depth>Settings.getMaxDepth())
			return logNatural(base,number);
		if (number>=base)
			return 1+logRecursive(base, number/base, depth+1);
		if (number<1)
			return -1+logRecursive(base, number*base, depth+1);
		return logRecursive(base, number*number, depth+1)/2;
	}
	/**
	 * The number of figures in front of digit. Example:
	 * 2003 has 4 figures
	 * 1234.5678 has 4 figures
	 * @param number
	 * @return
	 */
	public static final int getNumberOfFiguresBeforeDecimalPoint(double number)
	{
		// logNatural stops at 1 or below, so an exact power of ten comes out one short. 100 gives
		// 2 and is raised to 3, while 37 gives 2 and stays.
		int log=(int)logNatural(10,number);
		if (Utils.powerNatural(10,log)==number)
			log++;
		return log;		
	}
	public static final double logNatural(double base, double number)
	{	
		if (number<=0 || !isValidDouble(base) || !isValidDouble(number))
			return Double.NaN;
		// Above 1, this counts divisions by base until the value is at most 1, which is the
		// ceiling of the log. Otherwise the count starts at 1 and steps down per multiplication
		// until the value exceeds 1, so with base 10, 1 gives 0 and 0.05 gives -1.
		int counter = 0;
		if (number>1) {
			while (number>1){
				number=number/base;
				counter++;
			}
		} else {
			counter++;
			while (number<=1){
				number=number*base;
				counter--;
			}			
			
		}
		return counter;
	}
	public static final boolean hasOppositeSign(double double1,double double2)
	{
		// Zero counts as non-positive: (0, 3) is a sign change but (0, -3) is not.
		if ((double1>0 && double2<=0) || (double1<=0 && double2>0))
			return true;
		return false;
	}
	public static final boolean isValidDouble(double value)
	{
		if (Double.isInfinite(value) || Double.isNaN(value))
			return false;
		return true;
	}
	public static final double faculty(double number){
		if (!isValidDouble(number) || number<0)
			return Double.NaN;
		// Fractional input is taken as its floor; 0! is the empty product, 1.
		double result=1;
		for (int i=1;i<=number;i++){
			result=result*i;
		}
		return result;
	}
	public static final double[][] resetMatrix(double [][] m)
	{
		// Each row is filled in place using its own length, and the same array is returned.
		for (int i=0;i<m.length;i++) {
			for (int j=0;j<m[i].length;j++) {
				m[i][j]=Double.NaN;
			}
		}
		return m;
	}
	/** 
	 * Finds a nullpoint in the interval by bisection.
	 */
	public static final double getNullpoint(Expression eqn, double leftMargin, double rightMargin, double precision) throws CalculateException
	{
		double functionLeft=eqn.getValue(leftMargin,0);
		double functionRight=eqn.getValue(rightMargin,0);
		// Bisection needs a sign change across the interval. A root exactly on a margin whose
		// other value is negative does not count.
		if (!hasOppositeSign(functionLeft,functionRight)) {
			eqn.getValue(leftMargin,0);
			eqn.getValue(rightMargin,0);
			throw new CalculateException("No nullpoint found in the interval: ["+leftMargin+", "+rightMargin+"]");				
		}
		double interval=rightMargin-leftMargin;
		double middle=(leftMargin+rightMargin)/2;
		// Stops once the width is below a fifth of precision. For example, [0, 1] with precision
		// 0.01 halves nine times to width 1/512. Each level re-evaluates both margins.
		if (interval<precision/5)
			return middle;
		double functionMiddle=eqn.getValue(middle,0);
		if (hasOppositeSign(functionLeft,functionMiddle))
			return getNullpoint(eqn, leftMargin, middle, precision);
		else
			return getNullpoint(eqn, middle, rightMargin, precision);
	}
	/**
	 * Approximates a nullpoint of expr with Newton steps, starting from xValue.
	 * @param expr
	 * @param xValue
	 * @param maxDepth
	 * @param currentDepth
	 * @return
	 * @throws CalculateException
	 */
	public static final double getXValueUsingNewtonApproximation(Expression expr,double xValue, int maxDepth, int currentDepth) throws CalculateException
	{
		// Recursion descends first, so each level applies one step x - f(x)/f'(x) to the deeper
		// result. That gives maxDepth - currentDepth steps from xValue, with no convergence test
		// and a new Derivate built per level.
		if (currentDepth>=maxDepth)
			return xValue;		
		Derivate derivate=new Derivate(expr);
		double newX=getXValueUsingNewtonApproximation(expr, xValue, maxDepth, currentDepth+1);		
		return newX-expr.getValue(newX,0)/derivate.getFunctionValue(newX);
	}	
	/**
	 * Calculates yValue(y) for u(x,y)
	 * @param expr
	 * @param xValue
	 * @param nbRelevantDecimals
	 * @return
	 * @throws CalculateException
	 */
	public static final double getYValueUsingNewtonApproximationIterative(Expression expr,double xValue,double yStartValue, int nbRelevantDecimals) throws CalculateException
	{
		double y=yStartValue;
		int maxNbIterations=Settings.getMaxDepth();
		// With 3 decimals the stop threshold is 0.001. After Settings.getMaxDepth() iterations
		// without meeting it, the last estimate is returned rounded.
		double precision=pow(0.1,nbRelevantDecimals);
		YDerivate derivate=new YDerivate(expr);
		for (int i=0;i<maxNbIterations;i++){
			double noemer=derivate.getValue(xValue, y);
			// A zero slope at the start would divide by zero, so the first step moves the start 10
			// higher.
			if (noemer==0 && i==0){
				y=yStartValue+10;
				noemer=derivate.getValue(xValue, y);
			}
			double newY=y-expr.getValue(xValue, y)/noemer;
			double differenceBetweenLastAndCurrentY=Math.abs(y-newY);
			if (differenceBetweenLastAndCurrentY<precision){
				y=newY;
				break;
			}
			// From the seventh step on, a step still larger than 0.1 is treated as divergence and
			// returns NaN.
			if (i>5 && differenceBetweenLastAndCurrentY>0.1)
				return Double.NaN;
			y=newY;
		}
		return round(y,nbRelevantDecimals);
	}
	public static final int getNbOccurences(String string,char character){
		int result=0;
		for (int i=0;i<string.length();i++){
			if (string.charAt(i)==character)
				result++;
		}
		return result;
	}
	/**
	 * True for an empty string; false as soon as any character appears in notAllowedChars.
	 */
	public static final boolean doesnotContainAChar(String string, String notAllowedChars){
		for (int i=0;i<string.length();i++){
			char currentChar=string.charAt(i);
			if (notAllowedChars.indexOf(currentChar)!=-1)
				return false;
		}
		return true;
	}
	public static final String doubleToString(double value)
	{
		// The text matches Double.toString, so NaN and Infinity have no point and are returned
		// unchanged.
		String output=new StringBuffer().append(value).toString();
		if (output.indexOf('.')==-1)
			return output;
		// Zeros are stripped only outside exponent notation: 3.0 becomes 3 once the bare point is
		// dropped, while 1.0E10 stays as is.
		while (output.substring(output.length()-1).equals("0") && output.indexOf('E')==-1) {
			output=output.substring(0,output.length()-1);
		}
		if (output.substring(output.length()-1).equals("."))
			output=output.substring(0,output.length()-1);	
		return output;
	}
	public static String minlaatste(String s) {
		int i = s.length() - 1;
		// Drops the last character; strings of length 0 or 1 give the empty string.
		if (i > 0) {
			return s.substring(0, i);
		}
		return "";
	}
	public static final void writeString(DataOutputStream dataOut, String string) throws IOException
	{
		// Writes the char count as a 4-byte int, then each char as 2 bytes, which is the format
		// readString expects.
		dataOut.writeInt(string.length());
		dataOut.writeChars(string);
	}
	public static final String readString(DataInputStream dataIn) throws IOException
	{
		int length=dataIn.readInt();
		// Reads exactly the count that writeString wrote; a short stream makes readChar throw
		// EOFException.
		StringBuffer input=new StringBuffer(length);
		for (int i=0;i<length;i++)
			input.append(dataIn.readChar());
		return input.toString();
	}
	public static final String readString(byte [] bytes) throws IOException
	{
		// Parses one writeString record from the start of the array; any bytes after it are
		// ignored.
		ByteArrayInputStream in=new ByteArrayInputStream(bytes);		
		DataInputStream dataIn=new DataInputStream(in);
		return readString(dataIn);
	}
}
