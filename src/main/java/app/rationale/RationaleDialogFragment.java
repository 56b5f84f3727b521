/*
 * Shows a non-cancellable two-button dialog for framework fragment managers. newInstance puts the
 * request code and permissions into the arguments and the callback into a field. showDialog adds
 * the fragment to the manager. onCreateDialog turns the arguments and the callback's texts into an
 * AlertDialog whose buttons report through RationaleDialogs.answer.
 */
package app.rationale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

/**
 * The rationale dialog for framework fragment managers; see RationaleDialogFragmentCompat.
 */
public class RationaleDialogFragment extends DialogFragment {
    /**
     * Kept only in memory, not in the arguments, so a fragment the system recreates has it null.
     */
    private PermissionCallback callback;

    public static RationaleDialogFragment newInstance(int requestCode, PermissionCallback callback, String... perms) {
        RationaleDialogFragment fragment = new RationaleDialogFragment();
        fragment.setArguments(RationaleDialogs.arguments(requestCode, perms));
        fragment.callback = callback;
        return fragment;
    }

    public void showDialog(FragmentManager manager, String tag) {
        // The framework FragmentManager has isStateSaved only from Android O, so older releases
        // show the dialog without the check. Newer releases skip it once state is saved, where
        // show would throw.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !manager.isStateSaved()) {
            show(manager, tag);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        // With no callback the fragment asks to be dismissed, but a dialog is still built and
        // returned; its buttons then do nothing, because answer ignores a null callback.
        if (callback == null) {
            dismissAllowingStateLoss();
        }
        final int requestCode = getArguments().getInt(RationaleDialogs.KEY_REQUEST_CODE);
        final String[] perms = getArguments().getStringArray(RationaleDialogs.KEY_PERMS);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RationaleDialogs.answer(callback, which, requestCode, perms);
            }
        };
        String[] texts = RationaleDialogs.texts(getActivity(), callback);
        return new AlertDialog.Builder(getActivity())
                .setTitle(texts[0])
                .setMessage(texts[1])
                .setPositiveButton(texts[2], listener)
                .setNegativeButton(texts[3], listener)
                .create();
    }
}
