/*
 * Shows a list of User objects as single text rows. initViewHolder wraps the inflated row, which
 * must itself be a TextView, in a holder, and fillViewHolder writes the user's mobile value into
 * that view.
 */
package com.ralrorix.tianqi.modules.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrorix.android.widgets.ViewHolderArrayAdapter;
import com.ralrorix.tianqi.modules.user.model.User;

import java.util.List;

public class UserListAdapter extends
    ViewHolderArrayAdapter<UserListAdapter.UserViewHolder, User> {
    public UserListAdapter(Context context, int textViewResourceId,
        List<User> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override protected UserViewHolder initViewHolder(final View view) {
        UserViewHolder holder = new UserViewHolder();
        // The row layout given as textViewResourceId is the text view itself.
        holder.userNameTxt = (TextView) view;

        return holder;
    }

    @Override protected void fillViewHolder(final User user, final UserViewHolder holder, int position) {
        // The text comes from getMobile, and no other User field is shown.
        holder.userNameTxt.setText(user.getMobile());
    }

    public class UserViewHolder extends ViewHolder {
        private TextView userNameTxt;
    }
}
