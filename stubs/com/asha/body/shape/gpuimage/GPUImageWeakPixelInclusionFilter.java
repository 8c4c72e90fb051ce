/*
 * Stand-in for GPUImage's GPUImageWeakPixelInclusionFilter: the tools only construct it, so it
 * leaves the image as it is.
 */
package com.asha.body.shape.gpuimage;

public class GPUImageWeakPixelInclusionFilter extends GPUImageFilter {
}
