/*
 * Static settings shared by the metal detector: the wake lock type it acquires, two level offsets,
 * a 0 to 200 range that showLevel reads, and labels for reference sound levels.
 */
package com.torvetec.floating.window.torvetec_MetalDetector;

import android.os.PowerManager;

public class DecibelLevels {
    /**
     * Public and mutable, so whatever value is here when the view is created is the lock type
     * used.
     */
    public static int wakeLockType = PowerManager.FULL_WAKE_LOCK;
    
    public static int baseLevel;
    public static int offset = -37;

    // Reference sound levels
    public static final Integer minLevel = Integer.valueOf(0);
    public static final Integer maxLevel = Integer.valueOf(200);
    public static final String[] levelLabels = new String[]{
        "140 dB - Gun shots, fireworks\n",
        "130 dB - Jackhammers, Ambulance\n",
        "120 dB - Jet planes taking off\n",
        "110 dB - Concerts, Car horns\n",
        "100 dB - Snowmobiles\n",
        "90 dB - Power tools\n",
        "80 dB - Alarm clocks\n",
        "70 dB - Traffic, vacuums\n",
        "60 dB - Normal conversation\n",
        "50 dB - Moderate rainfall\n",
        "40 dB - Quiet library\n",
        "30 dB - Whisper\n",
        "20 dB - Leaves rusting\n",
        "10 dB - Brething",
    };
}
