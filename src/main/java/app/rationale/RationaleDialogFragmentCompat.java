/*
 * Works like RationaleDialogFragment, but on the support library. The arguments carry the request
 * code and permissions, and the callback lives in a field. showDialog shows the fragment unless
 * the manager's state is already saved. onCreateDialog builds an appcompat AlertDialog whose
 * buttons go to RationaleDialogs.answer.
 */
package app.rationale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Explains why permissions are asked for, in a support fragment manager. The answer goes to the
 * callback; a dialog restored without its callback just closes.
 */
public class RationaleDialogFragmentCompat extends AppCompatDialogFragment {
    /**
     * Set only by newInstance. Because it is not in the arguments, a recreated fragment starts
     * with null here and asks to be dismissed in onCreateDialog.
     */
    private PermissionCallback callback;

    public static RationaleDialogFragmentCompat newInstance(int requestCode, PermissionCallback callback, String... perms) {
        RationaleDialogFragmentCompat fragment = new RationaleDialogFragmentCompat();
        fragment.setArguments(RationaleDialogs.arguments(requestCode, perms));
        fragment.callback = callback;
        return fragment;
    }

    public void showDialog(FragmentManager manager, String tag) {
        // The support manager offers isStateSaved on every API level, so no version check is
        // needed. Showing after state is saved would throw, so the call is dropped instead.
        if (!manager.isStateSaved()) {
            show(manager, tag);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside taps cannot close the dialog, so it ends only through a button,
        // and so through answer.
        setCancelable(false);
        if (callback == null) {
            dismissAllowingStateLoss();
        }
        // requireArguments throws when no arguments are set; newInstance always sets them.
        final int requestCode = requireArguments().getInt(RationaleDialogs.KEY_REQUEST_CODE);
        final String[] perms = requireArguments().getStringArray(RationaleDialogs.KEY_PERMS);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RationaleDialogs.answer(callback, which, requestCode, perms);
            }
        };
        String[] texts = RationaleDialogs.texts(requireContext(), callback);
        return new AlertDialog.Builder(requireContext())
                .setTitle(texts[0])
                .setMessage(texts[1])
                .setPositiveButton(texts[2], listener)
                .setNegativeButton(texts[3], listener)
                .create();
    }
}
