/*
 * Maps a stored sound index to a localized label and to a bundled raw sound resource.
 */
package org.sydetix.dao.setting.util;

import org.sydetix.R;
import org.telegram.messenger.LocaleController;

public class SoundHelper {
    public static final String getSoundName(int soundIndex) {
        // Integer.MIN_VALUE gives the closed label, 0 the system default and 1 to 3 their own
        // names. Any other value falls back to the first sound's name.
        return soundIndex == Integer.MIN_VALUE ? LocaleController.getString("Closed", R.string.Closed)
                : soundIndex == 1 ? LocaleController.getString("SoundOne", R.string.SoundOne)
                : soundIndex == 2 ? LocaleController.getString("SoundTwo", R.string.SoundTwo)
                : soundIndex == 3 ? LocaleController.getString("SoundThree", R.string.SoundThree)
                : soundIndex == 0 ? LocaleController.getString("DefaultSystem", R.string.DefaultSystem)
                : LocaleController.getString("SoundOne", R.string.SoundOne);
    }


    public static final int getSoundRes(int soundIndex) {
        // Only 1 to 3 have bundled sounds; every other index, including 0 and Integer.MIN_VALUE,
        // yields -1.
        return soundIndex == 1 ? R.raw.sound_one
                : soundIndex == 2 ? R.raw.sound_two
                : soundIndex == 3 ? R.raw.sound_three
                : -1;
    }
}
