package asha.marcus.bodyshapephotoeditor;

/**
 * Shared mutable statics. SCRENN_SIZE stays 0 until BodyShapeActivity sets it.
 */
public class Constant
{
	public static String x=null,y=null;
	public static double SCRENN_SIZE=0;;
}
