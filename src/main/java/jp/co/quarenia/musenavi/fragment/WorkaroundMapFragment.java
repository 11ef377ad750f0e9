/*
 * Extends the Play services map fragment by placing a transparent full-size FrameLayout over the
 * map view. That layer calls a registered callback whenever a touch goes down or comes up inside
 * it. The layer passes every event on unchanged, so the map still receives its gestures. The host
 * registers the callback with setListener. onDestroyView drops it, so the callback has to be set
 * again for each newly created view.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class WorkaroundMapFragment extends SupportMapFragment {

    public interface OnTouchListener {
        void onTouch();
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,
                             ViewGroup paramViewGroup, Bundle paramBundle) {
        View layout = super.onCreateView(paramLayoutInflater, paramViewGroup,
                paramBundle);
        // Transparent overlay on top of the map that reports touches to the listener
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        // The layer is added last, so it sits above the map and is offered touch events first.
        frameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        ((ViewGroup) layout).addView(frameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private OnTouchListener mListener;

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    @Override
    public synchronized void onDestroyView() {
        super.onDestroyView();
        // The listener is cleared once the view is gone, so the overlay never calls back into the
        // host afterwards.
        mListener = null;
    }

    public class TouchableWrapper extends FrameLayout {
        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (mListener != null) {
                // Only the press and the release trigger the callback. Moves, cancels and
                // extra-pointer actions, as returned by getAction, match neither case.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mListener.onTouch();
                        break;
                    case MotionEvent.ACTION_UP:
                        mListener.onTouch();
                        break;
                }
            }
            // The layer has no children and no click handling, so this returns false for a press.
            // The parent then passes the event on to the map beneath.
            return super.dispatchTouchEvent(event);
        }
    }
}
