/*
 * Registers no data-binding layouts; its layout lookup table is created empty with zero initial
 * capacity.
 */
package fr.m6.m6replay.lib;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    public DataBinderMapperImpl() {
    }
}
