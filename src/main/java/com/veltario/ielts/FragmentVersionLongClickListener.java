/*
 * Long-press handler that shows a long Toast with the app's version code and version name. The
 * Toast also shows the user's day from UserData and the sizes of the level 4 and level 5 lists.
 */
package com.veltario.ielts;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Toast;

import com.veltario.ielts.data2.UserData;

class FragmentVersionLongClickListener implements View.OnLongClickListener{
    final LearnFragment fragment;

    FragmentVersionLongClickListener(LearnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        if(fragment.getActivity() != null) {
            try {
                PackageInfo pInfo = fragment.getActivity().getPackageManager().getPackageInfo(fragment.getActivity().getPackageName(), 0);
                String versionName = pInfo.versionName;
                int versionCode = pInfo.versionCode;


                // UserData is reloaded before it is read, so the figures come from what is
                // currently stored. Any exception, such as a missing package entry, is only
                // printed.
                UserData.load(fragment.getActivity());

                Toast.makeText(fragment.getActivity(), "Version Code: " + versionCode + "\n"
                        + "Version Name: " + versionName + "\nD:"
                        + UserData.instance.getDay(fragment.getActivity()) +
                        ", L4:" +
                        UserData.instance.getLevel4List().size() + ", L5:" + UserData.instance.getLevel5List().size(), Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
