/*
 * Orders episodes by ascending index, and Integer.compare avoids the overflow that a subtraction
 * could hit with extreme values.
 */
package com.zalrolin.daram.bean;

import java.util.Comparator;

public final class EpisodeIndexComparator implements Comparator<EpisodeData> {
    @Override
    public int compare(EpisodeData o1, EpisodeData o2) {
        return Integer.compare(o1.getIndex(), o2.getIndex());
    }
}
