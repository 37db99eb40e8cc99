/*
 * A working replacement for afzkl's ColorPickerView ColorPickerDialog, written for this project
 * because no registry reachable here serves the original: an AlertDialog with a preview and a
 * slider for each of red, green and blue (and alpha once setAlphaSliderVisible(true) is called).
 */
package afzkl.development.colorpickerview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog extends AlertDialog {

	private static final int[] TINTS = { Color.GRAY, Color.RED, Color.GREEN, Color.BLUE };

	/** Sliders for alpha, red, green and blue, 0 to 255 each. */
	private final SeekBar[] bars = new SeekBar[4];
	private final View preview;

	/** Opens at initialColor. */
	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(context);
		preview.setBackgroundColor(initialColor);
		layout.addView(preview, LayoutParams.MATCH_PARENT,
				(int) (48 * context.getResources().getDisplayMetrics().density));
		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				preview.setBackgroundColor(getColor());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		for (int i = 0; i < 4; i++) {
			bars[i] = new SeekBar(context);
			bars[i].setMax(255);
			bars[i].setProgress(initialColor >>> (24 - 8 * i) & 0xff);
			bars[i].setProgressTintList(ColorStateList.valueOf(TINTS[i]));
			bars[i].setOnSeekBarChangeListener(listener);
			layout.addView(bars[i]);
		}
		bars[0].setVisibility(View.GONE);
		setView(layout);
	}

	/** Shows or hides the alpha slider. */
	public void setAlphaSliderVisible(boolean visible) {
		bars[0].setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The colour the sliders now set. */
	public int getColor() {
		return Color.argb(bars[0].getProgress(), bars[1].getProgress(),
				bars[2].getProgress(), bars[3].getProgress());
	}
}
