/*
 * Shows a multi-choice dialog of every barcode format in ZXingScannerView.ALL_FORMATS and reports
 * the checked ones as positions in that collection's iteration order. The fragment must be built
 * through newInstance, which copies the caller's index list and stores the listener. Ticking items
 * edits that copy, and OK hands it to the listener.
 */
package ir.rensazo.gymShowCoach.BarcodeScanner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;

import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class FormatSelectorDialogFragment extends DialogFragment {
	/**
	 * Kept only in a field and not in the fragment's arguments, so it lasts only as long as this
	 * retained instance.
	 */
	private FormatSelectorDialogListener mListener;
	private ArrayList<Integer> mSelectedIndices;
	
	public interface FormatSelectorDialogListener {
		public void onFormatsSaved(ArrayList<Integer> selectedIndices);
	}
	
	
	public static FormatSelectorDialogFragment newInstance(FormatSelectorDialogListener listener, ArrayList<Integer> selectedIndices) {
		FormatSelectorDialogFragment fragment = new FormatSelectorDialogFragment();

		if(selectedIndices == null) {
			selectedIndices = new ArrayList<Integer>();
		}
		// Working on a copy keeps the caller's list unchanged while the user toggles items. A null
		// input becomes an empty selection.
		fragment.mSelectedIndices = new ArrayList<Integer>(selectedIndices);
		fragment.mListener = listener;
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Keeps this instance, with both fields, across configuration changes, because neither
	    // field is saved to a Bundle.
	    setRetainInstance(true);
	    
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// An instance not made by newInstance has neither field set, so it closes itself instead
		// of building a dialog.
		if(mSelectedIndices == null || mListener == null) {
			dismiss();
			return null;
		}
		
		int index = 0;
		String[] formats = new String[ZXingScannerView.ALL_FORMATS.size()];
		boolean[] selections = new boolean[ZXingScannerView.ALL_FORMATS.size()];
		for(BarcodeFormat format : ZXingScannerView.ALL_FORMATS) {
			formats[index] = format.toString();
			// An item is pre-checked when its position in ALL_FORMATS is in the selection.
			selections[index] = mSelectedIndices.contains(index);
			index++;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.choose_formats)
				.setMultiChoiceItems(formats, selections, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						// The unchecked branch looks up the item with indexOf and removes by list
						// position, because the item's position in the list is not the same as its
						// format position.
						if (isChecked) {
							// If the user checked the item, add it to the selected items
							mSelectedIndices.add(which);
						} else if (mSelectedIndices.contains(which)) {
							// Else, if the item is already in the array, remove it
							mSelectedIndices.remove(mSelectedIndices.indexOf(which));
						}
					}
				})
				.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(mListener != null) {
							// Passes the fragment's own list, not a copy.
							mListener.onFormatsSaved(mSelectedIndices);
						}
					}
				})
				.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
					// Nothing to do, because the AlertDialog closes itself after a button click.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		
		return builder.create();
	}
}
