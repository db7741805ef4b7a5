/*
 * Sample subclass that paints its root layout with a color passed in as an argument, with yellow
 * as the default.
 */
package com.seltanex.soltefen.base.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.seltanex.soltefen.R;

public class TestFragment extends FragmentBase {
    /**
     * Stores the color under the key test, which getIntentDataInActivityBase reads back.
     */
    public static TestFragment newInstance(int test) {
        TestFragment fragment = new TestFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("test", test);
        fragment.setArguments(bundle);

        return fragment;
    }


    int color;
    @BindView(R.id.test_fragment_root)
    LinearLayout mRoot;

    @Override
    public int onCreateBase() {
        return R.layout.test_fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Runs in onCreateView before binding, so the color is ready when initActivityBaseView
        // uses mRoot in onViewCreated; the arguments must be set, as newInstance does.
        color = getArguments().getInt("test", Color.YELLOW);
    }

    @Override
    protected void initActivityBaseView() {
        mRoot.setBackgroundColor(color);
    }

    @Override
    protected void loadDataOnCreate() {

    }

}
