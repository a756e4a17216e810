/*
 * Shows one of two agreement texts, picked by the register flag, by reading a raw resource on a
 * background task and putting the text into a TextView. The one-argument constructor writes the
 * flag into the arguments, and onCreateView reads it back from there, so the choice survives a
 * rebuild through the no-argument constructor. BaseFragment calls findView once the view exists;
 * it sets up the title bar and starts LoadingHtml, whose onPostExecute fills content. The back
 * button pops this fragment off the stack.
 */
package com.zalneno.smw.ui.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.ResUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

@SuppressLint("ValidFragment")
public class AgreementFragment extends BaseFragment implements View.OnClickListener {

    boolean register;
    View root;
    TitleView titleView;
    TextView content;

    /** For the system to restore the page; register comes back from the arguments. */
    public AgreementFragment() {
    }

    /**
     * Keeps the flag in the field and in the arguments bundle, because only the arguments are
     * handed back when the system rebuilds the fragment.
     */
    public AgreementFragment(boolean register) {
        this.register = register;
        Bundle args = new Bundle();
        args.putBoolean("register", register);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the flag from the arguments rather than the field, since the no-argument
        // constructor leaves the field false.
        register = getArguments().getBoolean("register");
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("agreement_fragment"), container, false);
        titleView = new TitleView(root);
        return root;
    }

    @Override
    protected void findView() {
        titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        // The title is the configured prefix followed by one of two fixed titles, chosen by
        // register.
        titleView.setTitleText(AppConfig.localProtocolHead + (register ? "注册及隐私协议" : "实名认证服务协议"));
        titleView.setDriverVisibility(View.VISIBLE);
        titleView.setRightButtonEnabled(false);
        content = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_content"));

        // Starts the load here because findView runs from onActivityCreated, after root and
        // content have been found.
        new LoadingHtml().execute();
    }

    @Override
    protected void setListener() {
        titleView.setLeftOnClicklistener(this);
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event to the caller.
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        popBack();
    }

    class LoadingHtml extends AsyncTask<Void, CharSequence, CharSequence> {

        @Override
        protected CharSequence doInBackground(Void... params) {
            int resid;
            // The raw resource is looked up by a name from AppConfig, one name for each agreement.
            if (register) {
                resid = ResUtil.getResofR(mContext).getRaw(AppConfig.localRegProtocol);
            } else {
                resid = ResUtil.getResofR(mContext).getRaw(AppConfig.localRNProtocol);
            }

            InputStream in = getActivity().getResources().openRawResource(resid);
            StringBuilder textBuilder = new StringBuilder(1024);
            try {
                // Decodes the resource as GB2312 and appends '\n' after each line, so the line
                // breaks are kept, including one after the last line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "gb2312"));

                String line = "";
                while ((line = reader.readLine()) != null) {
                    textBuilder.append(line).append('\n');
                }
                reader.close();

                in.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // An empty result becomes null, so setText gets null and the TextView shows nothing.
            return textBuilder.length() == 0 ? null : textBuilder;
        }

        @Override
        protected void onPostExecute(CharSequence result) {
            // Runs on the main thread after the load; the check skips the update if content was
            // never found.
            if (AgreementFragment.this.content != null) {
                AgreementFragment.this.content.setText(result);
            }
        }
    }
}
