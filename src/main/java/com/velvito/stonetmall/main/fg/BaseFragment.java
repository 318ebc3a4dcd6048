package com.velvito.stonetmall.main.fg;

import androidx.fragment.app.Fragment;

/**
 * Base of the home pages built as plain fragments (TwoFragment); the other pages extend
 * UILazyFragment.
 */
public class BaseFragment extends Fragment {
}
