package com.ejiupi2.common.base;

import androidx.fragment.app.Fragment;

/**
 * 应用的基础 Fragment
 */
public abstract class BaseFragment extends Fragment {
}
