/*
 * Holds one RecyclerView row's icon and title views, found once in the constructor so binding can
 * reuse them.
 */
package com.galrito.maxplayer2019;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView title;

    AppViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.skyimpex_app_name);
        icon = itemView.findViewById(R.id.skyimpex_aapp_icon);
    }
}
