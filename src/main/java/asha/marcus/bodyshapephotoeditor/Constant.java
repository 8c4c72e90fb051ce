package asha.marcus.bodyshapephotoeditor;

/**
 * Shared mutable statics. SCREEN_SIZE stays 0 until BodyShapeActivity sets it.
 */
public class Constant
{
	public static String x=null,y=null;
	public static double SCREEN_SIZE=0;
}
