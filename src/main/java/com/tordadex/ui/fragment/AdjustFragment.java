/*
 * Drives the color adjustment page: four color pickers, fourteen swatches, a brightness bar, a
 * power checkbox and a pixel-setting button. Picker touches go to onTouch, which sends currentRgb
 * to the device as an HSV frame through MyApplication.sendData, saves it in the selected slot
 * through ModePrefs and repaints that slot's swatch. Slots 1 to 7 map to colorButton11 through
 * colorButton17; selectedColorIndex names the slot being edited and currentMode gates
 * transmission. onViewCreated seeds default slot colors on a first run or an all-black slot 1,
 * then binds views and listeners.
 */
package com.tordadex.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.tordadex.MyApplication;
import com.tordadex.mrstar.R;
import com.tordadex.ui.widget.CustomColorBtn;
import com.tordadex.ui.widget.CustomColorPicker1;
import com.tordadex.ui.widget.CustomColorPicker2;
import com.tordadex.ui.widget.CustomColorPicker3;
import com.tordadex.ui.widget.CustomColorPicker4;

import app.listener.AdjustSeekBarListener;
import app.listener.ButtonClickListener;
import app.listener.ColorPickerListener;
import app.listener.ToggleListener;

import util.AudioUtils;

import storage.ModePrefs;

import java.util.ArrayList;
import java.util.List;

public class AdjustFragment extends Fragment implements View.OnTouchListener {
	public static final int DEFAULT_VALUE = 1;
	public CheckBox powerCheckBox;
	public Button setPixelsButton;
	public CustomColorPicker1 colorPicker1;
	public CustomColorPicker2 colorPicker2;
	public CustomColorPicker3 colorPicker3;
	public CustomColorPicker4 colorPicker4;
	public CustomColorBtn colorButton17;
	public CustomColorBtn colorButton11;
	public CustomColorBtn colorButton12;
	public CustomColorBtn colorButton13;
	public CustomColorBtn colorButton14;
	public CustomColorBtn colorButton15;
	public CustomColorBtn colorButton16;
	public SeekBar brightnessBar;
	public CustomColorBtn colorButton21;
	public CustomColorBtn colorButton22;
	public CustomColorBtn colorButton23;
	public CustomColorBtn colorButton24;
	public CustomColorBtn colorButton25;
	public CustomColorBtn colorButton26;
	public CustomColorBtn colorButton27;
	/**
	 * Filled in onViewCreated in layout order; used to clear and set the selection hook across
	 * every swatch.
	 */
	public List<CustomColorBtn> colorButtons = new ArrayList<>();
	/**
	 * Last RGB triple read from colorPicker1; starts as 1, 2, 3 until the first touch.
	 */
	public int[] currentRgb = {1, 2, 3};
	/**
	 * Colors are transmitted only while this is 0 or 1, so the default of 1 sends from the start.
	 */
	public int currentMode = DEFAULT_VALUE;
	/**
	 * Preference slot, 1 to 7, that picker touches overwrite; slot 1 starts selected, matching the
	 * hook shown on colorButton11.
	 */
	public int selectedColorIndex = DEFAULT_VALUE;

	/**
	 * Sends the color stored in preference slot i, framed exactly as sendCurrentColor frames
	 * currentRgb.
	 */
	public final void sendColorByIndex(int i) {
		int[] data = ModePrefs.getColor(requireContext(), i);
		float[] hsv = AudioUtils.rgbToHsv(data[0],
		                                  data[1],
		                                  data[2]); //根据RGB获取HSV
		int hdata = (int) hsv[0];
		int sdata = (int) (hsv[1] * 1000);
		// Ten-byte frame: 0xbc 0x04 0x06, hue as two big-endian bytes, saturation times 1000 as
		// two bytes, two zero bytes, 0x55. Hue 300.0 and saturation 0.5 give 0x01 0x2C and 0x01
		// 0xF4; both are truncated, and value is not sent.
		MyApplication.instance.sendData(new byte[]{(byte) 0xbc,
		                             (byte) 0x04,
		                             (byte) 0x06, (byte) (hdata / 256), (byte) (hdata % 256), (byte) (sdata / 256), (byte) (sdata % 256),
		                             (byte) 0x00, (byte) 0x00,
		                             (byte) 0x55});
	}

	public final void sendCurrentColorIfReady() {
		// Colors are sent only in modes 0 and 1; otherwise touches still save locally.
		if (currentMode == 0 || currentMode == 1) {
			sendCurrentColor();
		}
	}

	public final void sendCurrentColor() {
		float[] hsv = AudioUtils.rgbToHsv(currentRgb[0],
		                                  currentRgb[1],
		                                  currentRgb[2]); //根据RGB获取HSV
		int hdata = (int) hsv[0];
		int sdata = (int) (hsv[1] * 1000);
		MyApplication.instance.sendData(new byte[]{(byte) 0xbc,
		                             (byte) 0x04,
		                             (byte) 0x06, (byte) (hdata / 256), (byte) (hdata % 256), (byte) (sdata / 256), (byte) (sdata % 256),
		                             (byte) 0x00, (byte) 0x00,
		                             (byte) 0x55});
	}

	/**
	 * Same frame again for an explicit RGB triple, so any change to the frame layout must be made
	 * in all three senders.
	 */
	public final void sendRgbColor(int r, int g, int b) {
		float[] hsv = AudioUtils.rgbToHsv(r, g, b); //根据RGB获取HSV
		int hdata = (int) hsv[0];
		int sdata = (int) (hsv[1] * 1000);
		MyApplication.instance.sendData(new byte[]{(byte) 0xbc,
		                             (byte) 0x04,
		                             (byte) 0x06, (byte) (hdata / 256), (byte) (hdata % 256), (byte) (sdata / 256), (byte) (sdata % 256),
		                             (byte) 0x00, (byte) 0x00,
		                             (byte) 0x55});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		//首次启动初始化颜色数据
		boolean first = false;
		SharedPreferences settings = requireContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		// The flag is cleared and committed before seeding, so slots 1 to 6 get these defaults
		// only on the first run; slot 7 is not seeded here.
		if (settings.getBoolean("firstLoad", true)) {
			first = true;
			//取消首次运行
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("firstLoad", false);
			editor.commit();
		}
		if (first) {
			//初始化6个颜色
			ModePrefs.saveColor(requireContext(), 1, 0, 255, 0);
			ModePrefs.saveColor(requireContext(), 2, 255, 0, 0);
			ModePrefs.saveColor(requireContext(), 3, 0, 255, 255);
			ModePrefs.saveColor(requireContext(), 4, 255, 0, 255);
			ModePrefs.saveColor(requireContext(), 5, 255, 255, 0);
			ModePrefs.saveColor(requireContext(), 6, 255, 255, 255);
		}
		powerCheckBox = (CheckBox) view.findViewById(R.id.cb_power);
		setPixelsButton = (Button) view.findViewById(R.id.btn_set_pixels);
		colorPicker1 = (CustomColorPicker1) view.findViewById(R.id.ccp1);
		colorPicker2 = (CustomColorPicker2) view.findViewById(R.id.ccp2);
		colorPicker3 = (CustomColorPicker3) view.findViewById(R.id.ccp3);
		colorPicker4 = (CustomColorPicker4) view.findViewById(R.id.ccp4);
		colorButton11 = (CustomColorBtn) view.findViewById(R.id.ccb_11);
		colorButton12 = (CustomColorBtn) view.findViewById(R.id.ccb_12);
		colorButton13 = (CustomColorBtn) view.findViewById(R.id.ccb_13);
		colorButton14 = (CustomColorBtn) view.findViewById(R.id.ccb_14);
		colorButton15 = (CustomColorBtn) view.findViewById(R.id.ccb_15);
		colorButton16 = (CustomColorBtn) view.findViewById(R.id.ccb_16);
		colorButton17 = (CustomColorBtn) view.findViewById(R.id.ccb_17);
		colorButton21 = (CustomColorBtn) view.findViewById(R.id.ccb_21);
		colorButton22 = (CustomColorBtn) view.findViewById(R.id.ccb_22);
		colorButton23 = (CustomColorBtn) view.findViewById(R.id.ccb_23);
		colorButton24 = (CustomColorBtn) view.findViewById(R.id.ccb_24);
		colorButton25 = (CustomColorBtn) view.findViewById(R.id.ccb_25);
		colorButton26 = (CustomColorBtn) view.findViewById(R.id.ccb_26);
		colorButton27 = (CustomColorBtn) view.findViewById(R.id.ccb_27);
		brightnessBar = (SeekBar) view.findViewById(R.id.sb_brightness);
		setPixelsButton.setOnClickListener(new ButtonClickListener(this, 0));
		colorPicker1.setOnTouchListener(this);
		colorPicker2.setOnTouchListener(this);
		colorPicker3.setOnTouchListener(this);
		colorPicker4.setOnTouchListener(this);
		// Progress is set before the seek bar listener is attached, so restoring the stored
		// brightness does not reach AdjustSeekBarListener.
		brightnessBar.setProgress(MyApplication.instance.brightness);
		colorPicker2.setOnUpActionListener(ColorPickerListener.INSTANCE);
		powerCheckBox.setOnCheckedChangeListener(ToggleListener.INSTANCE);
		brightnessBar.setOnSeekBarChangeListener(new AdjustSeekBarListener(this));

		// Index 0 must stay colorButton11, because the wrap in onTouch marks colorButtons.get(0)
		// as slot 1. The list holds this view's swatches only.
		colorButtons.clear();
		colorButtons.add(colorButton11);
		colorButtons.add(colorButton12);
		colorButtons.add(colorButton13);
		colorButtons.add(colorButton14);
		colorButtons.add(colorButton15);
		colorButtons.add(colorButton16);
		colorButtons.add(colorButton17);
		colorButtons.add(colorButton21);
		colorButtons.add(colorButton22);
		colorButtons.add(colorButton23);
		colorButtons.add(colorButton24);
		colorButtons.add(colorButton25);
		colorButtons.add(colorButton26);
		colorButtons.add(colorButton27);
		// The hook marks the selected swatch; colorButton11 is slot 1, the initial
		// selectedColorIndex.
		colorButton11.setShowHook(true);
		colorButton17.setBtnType(2);
		int[] color = ModePrefs.getColor(requireContext(), 1);    //初始化色板颜色
		// An all-zero slot 1 counts as unset: slots 1 to 7 are rewritten with a second palette and
		// no swatch is painted in this pass; otherwise colorButton11 to colorButton17 are painted
		// from their stored slots.
		if (color[0] == 0 && color[1] == 0 && color[2] == 0) {
			ModePrefs.saveColor(requireContext(), 1, 225, 0, 0);
			ModePrefs.saveColor(requireContext(), 2, 225, 225, 0);
			ModePrefs.saveColor(requireContext(), 3, 0, 225, 0);
			ModePrefs.saveColor(requireContext(), 4, 0, 225, 225);
			ModePrefs.saveColor(requireContext(), 5, 0, 0, 225);
			ModePrefs.saveColor(requireContext(), 6, 225, 0, 225);
			ModePrefs.saveColor(requireContext(), 7, 225, 225, 225);
		} else {
			colorButton11.setBackGroundColor(color);
			colorButton12.setBackGroundColor(ModePrefs.getColor(requireContext(), 2));
			colorButton13.setBackGroundColor(ModePrefs.getColor(requireContext(), 3));
			colorButton14.setBackGroundColor(ModePrefs.getColor(requireContext(), 4));
			colorButton15.setBackGroundColor(ModePrefs.getColor(requireContext(), 5));
			colorButton16.setBackGroundColor(ModePrefs.getColor(requireContext(), 6));
			colorButton17.setBackGroundColor(ModePrefs.getColor(requireContext(), 7));
		}
		// Every swatch, including colorButton21 to colorButton27, gets its own ButtonClickListener
		// with code 1; the pixel button uses code 0.
		for (int i = 0; i < colorButtons.size(); i++) {
			colorButtons.get(i).setOnClickListener(new ButtonClickListener(this, 1));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_adjust, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only colorPicker1 updates currentRgb here; touches on the other three pickers save and
		// send the triple already held.
		if (v.getId() == R.id.ccp1) {
			currentRgb = colorPicker1.getRGBArray();
		}
		// Down, move and up each transmit, so a drag sends a frame per move event; other actions
		// such as cancel skip sending but still save below.
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_DOWN: {
				sendCurrentColorIfReady();
			}
		}
		if (v.getId() == R.id.ccp1) {

			SharedPreferences.Editor editor = requireContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
			// Key is the slot number followed by "result", e.g. slot 3 writes "3result" = 0.
			editor.putInt(selectedColorIndex + "result", 0);
			editor.commit();
			// With slot 7 selected, a touch on colorPicker1 moves the selection back to slot 1
			// before saving, so the color lands in slot 1 and colorButton11 gets the hook.
			if (selectedColorIndex == 7) {
				for (int i = 0; i < colorButtons.size(); i++) {
					colorButtons.get(i).setShowHook(false);
				}

				selectedColorIndex = 1;
				colorButtons.get(0).setShowHook(true);
			}
		}
		//保存颜色数据
		ModePrefs.saveColor(requireContext(), selectedColorIndex, currentRgb[0], currentRgb[1], currentRgb[2]);
		//更新颜色球背景box
		CustomColorBtn currentColorBtn;
		// Maps the slot to its swatch; a value outside 1 to 7 falls back to colorButton11.
		switch (selectedColorIndex) {
			case 1:
				currentColorBtn = colorButton11;
				break;
			case 2:
				currentColorBtn = colorButton12;
				break;
			case 3:
				currentColorBtn = colorButton13;
				break;
			case 4:
				currentColorBtn = colorButton14;
				break;
			case 5:
				currentColorBtn = colorButton15;
				break;
			case 6:
				currentColorBtn = colorButton16;
				break;
			case 7:
				currentColorBtn = colorButton17;
				break;
			default:
				currentColorBtn = colorButton11;
		}
		currentColorBtn.setContainerColor(currentRgb[0], currentRgb[1], currentRgb[2]);
		// Returning false leaves the event unconsumed, so the picker's own touch handling still
		// runs.
		return false;
	}
}
