/*
 * Draws an audio waveform as a row of bars, one per float in the data, and dims the bars before a
 * selected index.
 */
package com.seltanex.soltefen.views.mice2020.beautify.music;

import android.view.View;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;

public class MusicVoiceWaveAdapter extends BaseRecycleViewAdapter<Float, MusicVoiceWaveAdapter.VH> {

    /**
     * Bars at or after this index are drawn fully opaque and earlier ones at 30 percent; since it
     * starts at 0, every bar is opaque until it is set.
     */
    private int selectedIndex;

    @Override
    public VH createNewViewHolder(View view) {
        return new VH(view);
    }

    @Override
    public void onBaseBindViewHolder(VH holder, int position) {
        holder.bindData(position >= selectedIndex, getDataWithPosition(position));
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int setLayoutContent() {
        return R.layout.music_voice_wave;
    }

    public static class VH extends BaseViewHolder<Float> {

        @BindView(R.id.music_voice_wave)
        View wave;

        public VH(View v) {
            super(v);
        }

        /**
         * Height is the value times 60 dp converted to pixels, so 0.5 gives a 30 dp bar and 1
         * gives the full 60 dp.
         */
        public void bindData(boolean active, Float data) {
            super.bindData(data);
            ViewHelper
                    .resetLayoutParams(wave)
                    .setHeight((int) (data * DeviceUtils.dpToPx(60.0)))
                    .requestLayout();
            wave.setAlpha(active ? 1f : 0.3f);
        }
    }
}
