/*
 * Shows the about page: it sets the title, puts a loading message in the content view, and sends a
 * GetAboutUs request whose response goes to an AboutUsCallback holding this activity.
 */
package com.zaldarex.homework.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;

public class AboutUs extends BaseActivity {
	
	TextView aboutContent;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		showTitle("关于我们");
		aboutContent = (TextView)findViewById(R.id.about_content);
		// This placeholder is visible while the request below is in flight.
		aboutContent.setText("正在加载...请稍候");
		Command.GetAboutUsCommand command = new Command.GetAboutUsCommand();
		NetHelper.getInstance().request(command, Respond.GetAboutUsRespond.class, 
				new AboutUsCallback(this));
	}
}
