package asha.marcus.bodyshapephotoeditor;

import com.asha.body.shape.gpuimage.GPUImageFilter;

public class GPUImageFilterTools {

    /**
     * Made for the tools' bulge filter; the tools only construct it.
     */
    public static class FilterAdjuster {

        public FilterAdjuster(final GPUImageFilter filter) {
        }
    }
}
