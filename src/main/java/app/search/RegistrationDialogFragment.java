/*
 * Registration dialog that fills its fields from App.settings' RegData and the app version. It
 * offers an OK button, handled by ButtonClickListener after the dialog is shown, and an update
 * button. While started, it listens on the app event bus and runs each ChangeStateEvent through a
 * UiAction on the UI thread.
 */
package app.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.listeners.ButtonClickListener;
import app.listeners.ConfirmClickListener;
import app.listeners.DismissClickListener;
import app.support.UiAction;
import app.ui.BaseDialogFragment;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.model.RegData;
import databinding.RegistrationBinding;
import parcel.ParcelWriter;
import util.Subscribe;

public class RegistrationDialogFragment extends BaseDialogFragment<RegistrationBinding> {
    public static final int DEFAULT_ID = 0;
    public static final int MODE = 0;


    @Override
    public final void onResume() {

        super.onResume();
        // Dialog buttons exist only once the dialog is shown, so the positive button is rewired
        // here rather than in configureBuilder.
        AlertDialog localDialog = (AlertDialog) getDialog();

        Button positiveButton = localDialog.getButton(Dialog.BUTTON_POSITIVE);
        // Setting the Button's own click listener replaces the handler installed by the builder,
        // including AlertDialog's automatic dismiss, so the click goes to ButtonClickListener
        // instead.
        positiveButton.setOnClickListener(new ButtonClickListener(8,this));
    }


    @Override
    public final void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so ChangeStateEvents are received only while
        // the dialog is started.
        App.eventBus.register(this);

    }

    @Override
    public final void onStop() {
        super.onStop();
        App.eventBus.unregister(this);
    }

    @Override
    public final void configureBuilder(android.app.AlertDialog.Builder builder)  {
        builder.setTitle(getActivity().getString( R.string.menu_registration ));
        // This DismissClickListener is replaced in onResume by the listener set directly on the
        // button.
        builder.setPositiveButton(getActivity().getString( R.string.button_ok ), new DismissClickListener(2));
        // The update action sits in the negative slot. Its label is passed as a resource ID, while
        // the other labels are passed as strings.
        builder.setNegativeButton( R.string.menu_update, new ConfirmClickListener(2,this));
        // Back presses and outside touches do not close the dialog; only its buttons do.
        builder.setCancelable(false);

        // This reads binding, so inflateBinding must already have run when the builder is
        // configured.
        binding.versionText.setText( App.appVersion);
        RegData regData=App.settings.getRegData();
        binding.emailText.setText( regData.email);
        binding.nameText.setText(regData.name);
        binding.firmText.setText(regData.firm);

        binding.locationText.setText(regData.loc);
        binding.dataVersionText.setText( regData.dataVersion );
        Spinner spinner = binding.languageSpinner;
        // The cast requires the spinner's adapter to be an ArrayAdapter.
        ArrayAdapter sAdapter = (ArrayAdapter) spinner.getAdapter();
        // getPosition returns -1 when regData.lang is not among the adapter's items.
        int spinnerPosition = sAdapter.getPosition(regData.lang);
        spinner.setSelection(spinnerPosition);



    }

    @Override
    public final ViewBinding inflateBinding(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.fragment_registration, null, false);
        // i tracks the ID of the view being looked up, so the exception names the first view
        // missing from the layout. For example, if et_loc is absent, the message ends with
        // et_loc's resource name.
        int i = R.id.et_version;
        EditText et_version = (EditText) ParcelWriter.findChildViewById(inflate, R.id.et_version);
        if (et_version != null) {
            i = R.id.et_email;
            EditText et_email = (EditText) ParcelWriter.findChildViewById(inflate, R.id.et_email);
            if (et_email != null) {
                i = R.id.et_firm;
                EditText et_firm = (EditText) ParcelWriter.findChildViewById(inflate, R.id.et_firm);
                if (et_firm != null) {
                    i = R.id.et_loc;
                    EditText et_loc = (EditText) ParcelWriter.findChildViewById(inflate, R.id.et_loc);
                    if (et_loc != null) {
                        i = R.id.et_name;
                        EditText et_name = (EditText) ParcelWriter.findChildViewById(inflate, R.id.et_name);
                        if (et_name != null) {
                            i = R.id.et_data_version;
                            EditText et_data_version = (EditText) ParcelWriter.findChildViewById(inflate, R.id.et_data_version);
                            if (et_data_version != null) {
                                            i = R.id.spinner_language;
                                            Spinner s = (Spinner) ParcelWriter.findChildViewById(inflate, R.id.spinner_language);
                                            if ( s!= null) {
                                                    // textView3, textView5 and textView7 must exist for
                                                    // inflation to succeed, but they are not passed into
                                                    // the binding.
                                                    i = R.id.textView3;
                                                    TextView t3 = (TextView) ParcelWriter.findChildViewById(inflate, R.id.textView3);
                                                    if ( t3 != null) {
                                                        i = R.id.textView5;
                                                        TextView t5 = (TextView) ParcelWriter.findChildViewById(inflate, R.id.textView5);
                                                        if ( t5 != null) {
                                                            i = R.id.textView7;
                                                            TextView t7 = (TextView) ParcelWriter.findChildViewById(inflate, R.id.textView7);
                                                            if ( t7 != null) {
                                                                // The root must be a ScrollView. The binding
                                                                // receives six text fields and the language spinner.
                                                                return new RegistrationBinding((ScrollView) inflate, et_version, et_email, et_firm, et_loc, et_name, et_data_version, s);
                                                            }
                                                        }
                                                    }
                                          }
                                }
                            }
                       }
                  }
             }
         }
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Subscribe
    public void onChangeState(final ChangeStateEvent event){

        // The event is handed to a UiAction that runs on the activity's UI thread.
        getActivity().runOnUiThread(new UiAction(this, 6, event));


    }

}
