// Stand-in for SVGAPlayer's parsed movie: keeps the timing and the first embedded image, no sprites.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

public class SVGAVideoEntity {

    /** First image stored in the file, used as the still placeholder; null when none decodes. */
    public final Bitmap cover;
    public final int FPS;
    public final int frames;

    public SVGAVideoEntity(Bitmap cover, int fps, int frames) {
        this.cover = cover;
        this.FPS = fps > 0 ? fps : 20;
        this.frames = frames > 0 ? frames : this.FPS;
    }

    /** Length of one loop in milliseconds. */
    public long getDurationMillis() {
        return frames * 1000L / FPS;
    }
}
