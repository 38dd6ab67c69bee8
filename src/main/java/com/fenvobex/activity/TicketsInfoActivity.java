package com.fenvobex.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.fenvobex.R;
import com.fenvobex.models.MapSalePointItem;
import com.fenvobex.server.ServerEngine;
import com.fenvobex.utils.LocationEngine;

/**
 * A ticket sale point: its name and the address of its position. The point is named by the
 * extra "title", its full name as the sale points list holds it.
 */
public class TicketsInfoActivity extends AppCompatActivity {

	protected TextView nameTextView, addressTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tickets_info);
		setTitle(R.string.ticket_point_title);

		nameTextView = (TextView) findViewById(R.id.tvTicketPointName);
		addressTextView = (TextView) findViewById(R.id.tvTicketPointAddress);

		// The extra must equal a loaded point's name exactly. The id found for it is then used as
		// an index into tickets.
		String title = getIntent().getStringExtra("title");
		// The name is looked up among the points loaded into ServerEngine by the map or the list
		MapSalePointItem item = ServerEngine.getInstance().tickets
				.get(ServerEngine.getInstance().getMapSaleTickePointIDByName(title));

		nameTextView.setText(item.getNamepoint_lang());
		addressTextView.setText(LocationEngine.getInstance(getApplicationContext())
				.getAddressStr(item.getPosition()));
	}
}
