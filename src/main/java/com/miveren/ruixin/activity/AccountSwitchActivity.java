/*
 * Shows a vertical list of the companies returned by the multi-company manager, one row per entry
 * with its company name, and returns to MainActivity when any row is tapped. onCreate loads the
 * list once into accounts and attaches AccountListAdapter, which reads that field both for the row
 * count and for binding.
 */
package com.miveren.ruixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserMultiCompany;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;

import java.util.List;

public class AccountSwitchActivity extends BaseFingerprintActivity {

    private ImageView closeButton;
    private RecyclerView recyclerView;

    /**
     * Loaded once in onCreate and only read afterwards; the adapter treats null as an empty list.
     */
    private List<UserMultiCompany> accounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_switch);
        closeButton = findViewById(R.id.iv_close);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        accounts = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getCompanies();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new AccountListAdapter());
    }

    /**
     * Looks up each row's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView iconView;
        TextView nameView;
        TextView unreadView;
        ConstraintLayout itemLayout;

        public AccountViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_account_icon);
            nameView = itemView.findViewById(R.id.tv_account_name);
            unreadView = itemView.findViewById(R.id.tv_msg_unread);
            itemLayout = itemView.findViewById(R.id.layout_account_item);
        }
    }

    class AccountListAdapter extends RecyclerView.Adapter<AccountViewHolder> {

        @NonNull
        @Override
        public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false because RecyclerView adds the row view to the
            // parent itself.
            AccountViewHolder holer = new AccountViewHolder(LayoutInflater.from(AccountSwitchActivity.this).inflate(R.layout.item_account_list,parent,false));
            return holer;
        }

        @Override
        public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
            holder.nameView.setText(accounts.get(position).getCompanyName());
            // A new listener is set on every bind, replacing the one left from the row's previous
            // position.
            holder.itemLayout.setOnClickListener((v)->{
                Intent intent = new Intent(AccountSwitchActivity.this, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity in the task forward and removes the
                // activities above it; finish then also closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            });
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of a NullPointerException.
            return accounts == null ? 0 : accounts.size();
        }
    }

}
