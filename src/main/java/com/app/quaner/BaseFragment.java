/*
 * Base for fragments. A subclass inflates its layout with setContentView, and onCreateView returns
 * that view. Requests go through the pushEvent methods, whose results arrive at onEventRunEnd on
 * the main thread.
 */
package com.app.quaner;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventRunner;

import java.util.function.Consumer;

public class BaseFragment extends Fragment {
    protected View contentView;
    private final Consumer<Event> receiver = new Consumer<Event>() {
        @Override
        public void accept(Event event) {
            onEventRunEnd(event);
        }
    };

    /**
     * Must run before onCreateView, for example in onCreate; otherwise onCreateView returns null
     * and the fragment has no view.
     */
    public void setContentView(int layout) {
        contentView = LayoutInflater.from(getActivity()).inflate(layout, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentView;
    }

    /**
     * The fragment must be attached, because getActivity supplies the dialog's context and the
     * server address.
     */
    public void pushEvent(EventCode code, Object... params) {
        EventRunner.run(getActivity(), code, params, EventRunner.PROGRESS, receiver);
    }

    public void pushEventNoProgress(EventCode code, Object... params) {
        EventRunner.run(getActivity(), code, params, EventRunner.NO_PROGRESS, receiver);
    }

    public void pushEventBlock(EventCode code, Object... params) {
        EventRunner.run(getActivity(), code, params, EventRunner.BLOCK, receiver);
    }

    /**
     * Unlike BaseActivity, this does not show failures by default.
     */
    public void onEventRunEnd(Event event) {
    }
}
