/*
 * Measures frame rate from the time between getFPS calls, keeping a fixed pool of recent per-frame
 * rates, newest first, and averaging the newest n_frames of them. The highest and lowest averages
 * are tracked too.
 */
package com.gallaria.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class FPS {
    double startTime=0;
    boolean first_measurement = true;
    double BIG_VALUE = 100000000;
    double current_fps = 0;
    double max_fps = 0;
    double min_fps = Double.NaN;
    final ArrayList<FPSvalue> fps_pool;

    static class FPSvalue {
        public  double value = 0;
    }

    /**
     * @param average_length How much frames you want to use for fps calculation
     */
    public FPS (int average_length) {
        fps_pool = new ArrayList<FPSvalue>(average_length);
        for (int i=0; i < average_length; i++) fps_pool.add(new FPSvalue());
    }

    public double getFPS(int n_frames) {
        // The first call only records the start time, so it returns the average of the zero-filled
        // pool.
        if (first_measurement) startTime = System.nanoTime();
        else {
            double deltaTime = (System.nanoTime() - startTime) / 1000000000;  // covert to sec
            startTime = System.nanoTime();

            // add 1 fps to pool
            if (deltaTime != 0) {
                double fps_value = 1.0/deltaTime;
                // The last slot is reused and moved to the front; a nonzero old value there means
                // the pool has filled once, which starts min tracking from BIG_VALUE.
                FPSvalue fps_object = fps_pool.remove(fps_pool.size()-1);
                if (Double.isNaN(min_fps) && fps_object.value != 0) min_fps = BIG_VALUE;
                fps_object.value = fps_value;
                fps_pool.add(0, fps_object);
            }
        }
		first_measurement = false;
        // calculate average fps
        current_fps = calcAverageFPS(fps_pool, n_frames);
        // update max and min fps
        if (current_fps > max_fps) max_fps = current_fps;
        if (!Double.isNaN(min_fps) && current_fps < min_fps) min_fps = current_fps;

        return current_fps;
    }

    double getMaxFPS() {
        return max_fps;
    }

    double getMinFPS() {
        return min_fps; 
    }

    double getCurrentFPS() {  // returns last fps computed, not the current app speed 
        return current_fps; 
    }

    /**
     * Zero entries of unfilled slots count in the average. Example: pool of 3, n_frames 3, a
     * second call 20 ms after the first gives 50 fps, pool [50, 0, 0] and average 16.67.
     */
    double calcAverageFPS(final List<FPSvalue> fps_list, int n_frames) {
        double summ = 0;
        if (n_frames > fps_list.size()) n_frames = fps_list.size();
        ListIterator<FPSvalue> en = fps_list.listIterator(0);
        for (int i=0; i < n_frames; i++) {
            FPSvalue fps = en.next();
            summ+=fps.value;
        }
        return summ/n_frames;
    }
}
