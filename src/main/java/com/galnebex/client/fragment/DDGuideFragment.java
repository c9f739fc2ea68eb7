/*
 * Shows one page of the first-run guide: the page index from the arguments picks one of six
 * images, and only the last page shows the enter button. Tapping that button marks the guide as
 * seen, opens LoginActivity and closes the host activity.
 */
package com.galnebex.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnebex.client.R;
import com.galnebex.client.activity.LoginActivity;
import com.galnebex.client.util.PreferencesUtils;

/**
 * 引导页
 *
 */
public class DDGuideFragment extends BaseFragment {

    private ImageView logoImageView;
    private ImageView enterImageView;
    private int currentPageIndex;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read in onAttach, so arguments carrying "intent_indexpage" must be set before the
        // fragment is attached.
        currentPageIndex = getArguments().getInt("intent_indexpage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dd_item_guide, container, false);

        logoImageView = (ImageView) view.findViewById(R.id.logoImageView);
        enterImageView = (ImageView) view.findViewById(R.id.enterImageView);

        enterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first-enter flag is cleared before leaving, and finishing the activity keeps
                // the guide out of the back stack.
                PreferencesUtils.saveFirstEnter(false);
                startActivity(new Intent(mActivity, LoginActivity.class));
                getActivity().finish();
            }
        });

        changeImage();
        // Runs after changeImage so that the enter text copies the button's visibility for this
        // page.
        view.findViewById(R.id.enterTextView).setVisibility(enterImageView.getVisibility());
        return view;
    }

    public void changeImage() {
        // Indexes 0 to 5 map to p1 to p6; only index 5 makes the enter button visible, and any
        // other index keeps the layout's default image.
        if (currentPageIndex == 0) {
            logoImageView.setImageResource(R.drawable.p1);
        } else if (currentPageIndex == 1) {
            logoImageView.setImageResource(R.drawable.p2);
        } else if (currentPageIndex == 2) {
            logoImageView.setImageResource(R.drawable.p3);
        } else if (currentPageIndex == 3) {
            logoImageView.setImageResource(R.drawable.p4);
        } else if (currentPageIndex == 4) {
            logoImageView.setImageResource(R.drawable.p5);
        } else if (currentPageIndex == 5) {
            logoImageView.setImageResource(R.drawable.p6);
            enterImageView.setVisibility(View.VISIBLE);
        }
    }
}
