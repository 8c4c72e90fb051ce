/*
 * Stand-in for GPUImage's GPUImageGlassSphereFilter: the tools only construct it, so it leaves the
 * image as it is.
 */
package com.asha.body.shape.gpuimage;

public class GPUImageGlassSphereFilter extends GPUImageFilter {
}
