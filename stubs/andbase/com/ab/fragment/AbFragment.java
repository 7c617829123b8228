// Working replacement of AndBase's AbFragment (com.ab.fragment) for this app: the plain android.app.Fragment the app's BaseFragment extends.
package com.ab.fragment;

import android.app.Fragment;

public class AbFragment extends Fragment {
}
