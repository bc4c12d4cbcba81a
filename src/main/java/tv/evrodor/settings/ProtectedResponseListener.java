/*
 * Handles the stream-URL answer to a request that carried a protection password, with the same
 * outcomes as a plain channel tap. A parse failure or server error becomes a snackbar, and a
 * further "protected" answer opens another password dialog. Otherwise a Bundle of channel and
 * profile settings goes to the player chosen by "playerChosen" and the channel type. Because each
 * new dialog again wires a ProtectedPassClickListener, a "protected" answer leads back to the
 * prompt until the user cancels or the server returns a URL.
 */
package tv.evrodor.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.videolan.vlc.KTVApplication;
import org.videolan.vlc.VideoPlayerActivity;

import tv.evrodor.R;
import tv.evrodor.activity.PlayerActivity;
import tv.evrodor.log.AppUtils;
import tv.evrodor.log.Log2;
import tv.evrodor.model.api.ProgramRequest;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;

final class ProtectedResponseListener extends ResponseCallback {

	private ProtectedPassClickListener clickListener;

	ProtectedResponseListener(ProtectedPassClickListener protectedPassClickListener) {
		clickListener = protectedPassClickListener;
	}

	@Override
	public final void handleResponse(String response, FormRequest request) {
		TvFragment fragment = clickListener.fragment;

		// The answer may arrive after the fragment is detached, when getActivity() is null, so it
		// is ignored then.
		if (!fragment.isAdded()) {
			return;
		} else {
			// Hidden before any branch, so every outcome clears the progress shown by
			// ProtectedPassClickListener.
			AppUtils.hideProgress(fragment.getActivity());

			ProgramRequest channelData = ResponseParser.parseChannel(response);

			if (channelData == null) {
				KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.server_response_corr));
			} else if (channelData.getError() != null) {
				KTVApplication.showSnackbar(fragment.getActivity(), AppUtils.errorMessage(channelData.getError(), fragment.getActivity(), request));
			} else if (channelData.getUrl().equals("protected")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
				View dialogView = View.inflate(fragment.getActivity(), R.layout.change_settings_protected_dialog, null);
				builder.setView(dialogView);
				AlertDialog alertDialog = builder.create();

				EditText passwordInput = (EditText) dialogView.findViewById(R.id.ch_password);

				// cancel button
				TextView cancelButton = (TextView) dialogView.findViewById(R.id.ch_cancel);
				cancelButton.setOnClickListener(new CancelClickListener(fragment, alertDialog));
				// remember password button
				TextView rememberButton = (TextView) dialogView.findViewById(R.id.ch_remember);
				rememberButton.setOnClickListener(new ProtectedPassClickListener(fragment, passwordInput, alertDialog));

				alertDialog.show();
			} else {
				// 0, also the default when unset, means VideoPlayerActivity; 1 means
				// PlayerActivity; any other value hands the URL to an external app, but only for
				// channels of type 1.
				int playerChosen = KTVApplication.getAppPreferences().getInt("playerChosen", 0);

				Bundle channel = new Bundle();
				if (playerChosen != 0)
					channelData.setUrl(channelData.getUrl().replace("/ts", "").replaceAll("\\\\",""));
				channel.putString("path", channelData.getUrl());
				channel.putLong("gmt", fragment.currentChannel.getStartTime());
				channel.putLong("gmt_next", fragment.currentChannel.getEndTime());
				channel.putInt("cid", fragment.currentChannel.getIndex());
				channel.putString("info", fragment.currentChannel.getProgramName());
				channel.putString("name", fragment.currentChannel.getTitle());
				channel.putBoolean("isLive", true);
				// Type 1 marks a video channel, and the same test gates the player choice below.
				channel.putBoolean("isVideo", fragment.currentChannel.getType() == 1);

				// Every key in this block depends on the profile; a failure at any step leaves the
				// later keys out while playback still starts, e.g. if the options lookup throws,
				// none of the bitrate, stream or caching keys are set.
				try {
					Pair<String, String>[] bitratesHD = KTVApplication
							.getInstance()
							.getProfile()
							.getBitrate()
							.getSetting()
							.getOptions();

					ArrayList<String> bits = new ArrayList<String>();
					ArrayList<String> bitnames = new ArrayList<String>();

					// Each pair is split into two parallel arrays with matching indexes: second
					// goes to "bitrates", first to "bitrateNames".
					for (Pair<String, String> stringStringPair : bitratesHD) {
						bits.add(stringStringPair.second);
						bitnames.add(stringStringPair.first);
					}

					String[] bitsArray = bits.toArray(new String[bits.size()]);
					String[] bitnamesArray = bitnames.toArray(new String[bitnames.size()]);

					channel.putString("bitrate", KTVApplication.getInstance()
							.getProfile()
							.getBitrate()
							.getSetting()
							.getValue()
					);
					channel.putStringArray("bitrates", bitsArray);
					channel.putStringArray("bitrateNames", bitnamesArray);
					// True for any stream standard value that begins with "udt".
					channel.putBoolean("udt", KTVApplication.getInstance()
							.getProfile()
							.getStreamStandard()
							.getSetting()
							.getValue()
							.startsWith("udt")
					);
					channel.putInt("caching", Integer.parseInt(KTVApplication.getInstance()
							.getProfile()
							.getCaching()
							.getSetting()
							.getValue())
					);
				} catch (Exception e) {
					Log2.error("TVFragment", "settings fetch error");
				}

				// Only channels of type 1 go to a chosen player; every other channel, and every
				// channel when playerChosen is 0, opens in VideoPlayerActivity.
				if (playerChosen != 0 && fragment.currentChannel.getType() == 1) {
					if (playerChosen == 1) {
						Intent tvIntent = new Intent(fragment.getActivity(), PlayerActivity.class);
						tvIntent.putExtra("channel", channel);
						fragment.startActivity(tvIntent);
					} else {
						try {
							Intent vlc = new Intent(Intent.ACTION_VIEW);
							vlc.setDataAndType(Uri.parse(channelData.getUrl()), "video/*");
							fragment.startActivity(vlc);
						} catch (Exception e) {
							KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.no_player));
						}
					}
				} else {
					Intent tvIntent = new Intent(fragment.getActivity(), VideoPlayerActivity.class);
					tvIntent.putExtra("channel", channel);
					fragment.startActivity(tvIntent);
				}
			}
		}
	}
}
