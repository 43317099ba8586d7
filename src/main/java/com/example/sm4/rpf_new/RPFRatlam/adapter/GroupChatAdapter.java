/*
 * Shows group chat messages as a list of speech bubbles of three kinds: text, image and audio. For
 * each row it decides whether the message was sent by the logged-in user by comparing the
 * message's super-user id with "SuperUserID" in the "LoginData" shared preferences. It then shows
 * the sender bubble or the receiver bubble for that kind. Image rows open a viewer dialog on tap.
 * Audio rows stream the file from the uploads server through one MediaPlayer held by the adapter,
 * so starting one clip stops any clip that is playing. The constructor reverses the caller's list
 * before any row is drawn.
 */
package com.example.sm4.rpf_new.RPFRatlam.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daasuu.bl.BubbleLayout;
import com.example.sm4.rpf_new.RPFRatlam.ServiceUrls;
import com.example.sm4.rpf_new.RPFRatlam.model.GroupChatMessage;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import railway.rpf.R;

/**
 * Each row layout holds every bubble variant, and getView only toggles their visibility and fills
 * in fields. Which bubble appears therefore depends on the layout's default visibilities plus the
 * calls made here.
 */
public class GroupChatAdapter extends BaseAdapter {

    /**
     * This is the same list object the caller passed in, not a copy, so the reversal below also
     * changes the caller's order.
     */
    List<GroupChatMessage> messages;
    Context context;

    private LayoutInflater inflater;

    ServiceUrls serverConfig = new ServiceUrls();

    /**
     * The player is created lazily in getView. The audio click handlers reassign it, so all rows
     * share whichever instance is current.
     */
    MediaPlayer audioPlayer;

    public GroupChatAdapter(Context context, List<GroupChatMessage> messages) {
        this.context = context;
        this.messages = messages;
        // The list is reversed in place once, so its last element becomes row 0. Building a second
        // adapter on the same list would reverse it back.
        Collections.reverse(messages);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @SuppressWarnings("unused")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //First we need to inflate our custom to make it visible
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a fresh row, so the visibility changes below start from the layout's
        // defaults instead of from a recycled row's state.
        convertView = inflater.inflate(R.layout.rpf_ratlam_group_chat_layout, null);

        String baseurl=serverConfig.serviceBaseUrl;

        // One player serves all rows. The audio click handlers replace it while it is playing.
        if (audioPlayer == null) {
            audioPlayer=new MediaPlayer();
        }

        TextView txtDate_Sender = convertView.findViewById(R.id.UserMsgDate);
        TextView txtDate_Receiver = convertView.findViewById(R.id.UserMsgDateReceive);

        TextView txtDate_Receiver_Audio = convertView.findViewById(R.id.txtDate_Receiver_Audio);
        TextView txtDate_Sender_Audio = convertView.findViewById(R.id.txtDateSender_Audio);


        TextView txtDate_Sender_Image = convertView.findViewById(R.id.txtDateSender_Image);
        TextView txtDate_Receiver_Image = convertView.findViewById(R.id.txtDateReceiver_Image);

        TextView Sender_UserMsgTime = convertView.findViewById(R.id.Sender_UserMsgTime);
        TextView Receiver_UserMsgTime = convertView.findViewById(R.id.Receiver_UserMsgTime);

        BubbleLayout Sender_Bubble_Layout=convertView.findViewById(R.id.Sender_Bubble_Layout);

        TextView Sender_Text=convertView.findViewById(R.id.Sender_Text);
        TextView Sender_User_Name=convertView.findViewById(R.id.Sender_User_Name);

        BubbleLayout Sender_Bubble_Audio_Layout=convertView.findViewById(R.id.Sender_Bubble_Audio_Layout);
        ImageView Sender_UserAudio=convertView.findViewById(R.id.Sender_UserAudio);
        TextView Sender_Audio_User_Name=convertView.findViewById(R.id.Sender_Audio_User_Name);
        TextView Sender_Audio_UserMsgTime=convertView.findViewById(R.id.Sender_Audio_UserMsgTime);

        BubbleLayout Sender_Bubble_Image_Layout=convertView.findViewById(R.id.Sender_Bubble_Image_Layout);
        ImageView Sender_Image=convertView.findViewById(R.id.Sender_Image);
        TextView Sender_Image_User_Name=convertView.findViewById(R.id.Sender_Image_User_Name);
        TextView Sender_Image_UserMsgTime=convertView.findViewById(R.id.Sender_Image_UserMsgTime);

        BubbleLayout Receiver_Bubble_Layout=convertView.findViewById(R.id.Receiver_Bubble_Layout);

        TextView Receiver_Text=convertView.findViewById(R.id.Receiver_Text);
        TextView Receiver_User_Name=convertView.findViewById(R.id.Receiver_User_Name);

        BubbleLayout Receiver_Bubble_Audio_Layout=convertView.findViewById(R.id.Receiver_Bubble_Audio_Layout);
        ImageView Receiver_UserAudio=convertView.findViewById(R.id.Receiver_UserAudio);
        TextView Receiver_Audio_User_Name=convertView.findViewById(R.id.Receiver_Audio_User_Name);
        TextView Receiver_Audio_UserMsgTime=convertView.findViewById(R.id.Receiver_Audio_UserMsgTime);

        BubbleLayout Receiver_Bubble_Image_Layout=convertView.findViewById(R.id.Receiver_Bubble_Image_Layout);
        ImageView Receiver_Image=convertView.findViewById(R.id.Receiver_Image);
        TextView Receiver_Image_User_Name=convertView.findViewById(R.id.Receiver_Image_User_Name);
        TextView Receiver_Image_UserMsgTime=convertView.findViewById(R.id.Receiver_Image_UserMsgTime);


        // The message is captured as final so the click listeners created below act on this row's
        // message even after the list scrolls.
        final GroupChatMessage message = messages.get(position);

        // The type is compared with exact strings "Text", "Image" and "Audio". A message with any
        // other type gets no fields filled in, and a null type throws NullPointerException.
        if(message.getType().equals("Text")){
            SharedPreferences pref = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE); // 0 - for private mode
            // The id is turned into a string with String.valueOf before it is compared with the
            // stored preference, so numeric and string ids match by their text.
            if(String.valueOf(message.getSuperUserId()).equals(pref.getString("SuperUserID", ""))) {
                // The timestamp is split at 'T'. The left part is shown as the date, and the right
                // part, cut at the first '.', is shown as the time. For example,
                // "DATEThh:mm:ss.fff" gives "hh:mm:ss". A timestamp without a 'T' throws
                // ArrayIndexOutOfBoundsException.
                txtDate_Sender.setText(message.getEntryDate().split("T")[0]);
                Sender_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
                Sender_Text.setText(message.getMessage());
                Sender_Bubble_Layout.setVisibility(View.VISIBLE);
                Receiver_Bubble_Layout.setVisibility(View.GONE);
                // When no officer name is set, the bubble is labelled with the user type instead.
                Sender_User_Name.setText(message.getOfficerName()==null ? message.getUserType() : message.getOfficerName());
            }
            else {
                // This branch handles messages from other users. It fills in the receiver-side
                // date, time, text and name and makes the receiver bubble visible.
                txtDate_Receiver.setText(message.getEntryDate().split("T")[0]);
                Receiver_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
                Sender_Text.setVisibility(View.GONE);
                Receiver_Bubble_Layout.setVisibility(View.VISIBLE);
                Receiver_Text.setText(message.getMessage());
                Receiver_User_Name.setText(message.getOfficerName()==null ? message.getUserType() : message.getOfficerName());
            }
        }

        //initialise dialog box and its views
        final Dialog viewImageDialog = new Dialog(context);
        // The dialog is built for every row, whatever the message type. Only image rows ever show
        // it.
        viewImageDialog.setContentView(R.layout.rpf_ratlam_view_image_for_chatting_layout);
        final ImageView viewImage = viewImageDialog.findViewById(R.id.viewImage);
        Button btnSend = viewImageDialog.findViewById(R.id.btnSend);
        Button btnCancle = viewImageDialog.findViewById(R.id.btnCancle);
        ImageView imgBack = viewImageDialog.findViewById(R.id.imgBack);
        // The dialog layout is shared with a send screen, so its send button is hidden here to
        // leave it as a viewer only.
        btnSend.setVisibility(View.GONE);
        //canle dialog box
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewImageDialog.dismiss();
            }
        });
        //cancle dialog box
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewImageDialog.dismiss();
            }
        });

        if(message.getType().equals("Image")){
            SharedPreferences pref = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE); // 0 - for private mode
            if(String.valueOf(message.getSuperUserId()).equals(pref.getString("SuperUserID", ""))) {
                txtDate_Sender_Image.setText(message.getEntryDate().split("T")[0]);
                // The message body holds the stored file name. It is trimmed and appended to
                // uploadsUrl plus groupChatFolder to form the image URL. The same URL is loaded
                // again at full size into the dialog when the image is tapped.
                Glide.with(context).load(serverConfig.uploadsUrl + serverConfig.groupChatFolder + message.getMessage().trim()).into(Sender_Image);
                Sender_Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewImageDialog.show();
                        Glide.with(context).load(serverConfig.uploadsUrl + serverConfig.groupChatFolder + message.getMessage().trim()).into(viewImage);
                    }
                });
                Sender_Bubble_Image_Layout.setVisibility(View.VISIBLE);
                Receiver_Bubble_Image_Layout.setVisibility(View.GONE);
                Sender_Image_User_Name.setText(message.getOfficerName()==null ? message.getUserType() : message.getOfficerName());
                Sender_Image_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
            }
            else {
                // Receiver image rows use the same URL scheme and tap-to-view dialog as the sender
                // branch above.
                txtDate_Receiver_Image.setText(message.getEntryDate().split("T")[0]);
                Glide.with(context).load(serverConfig.uploadsUrl + serverConfig.groupChatFolder + message.getMessage().trim()).into(Receiver_Image);
                Receiver_Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewImageDialog.show();
                        Glide.with(context).load(serverConfig.uploadsUrl + serverConfig.groupChatFolder + message.getMessage().trim()).into(viewImage);
                    }
                });
                Sender_Bubble_Image_Layout.setVisibility(View.GONE);
                Receiver_Bubble_Image_Layout.setVisibility(View.VISIBLE);

                Receiver_Image_User_Name.setText(message.getOfficerName()==null ? message.getUserType() : message.getOfficerName());
                Receiver_Image_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
            }
        }

        if(message.getType().equals("Audio")){
            SharedPreferences pref = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE); // 0 - for private mode
            if(String.valueOf(message.getSuperUserId()).equals(pref.getString("SuperUserID", ""))) {
                txtDate_Sender_Audio.setText(message.getEntryDate().split("T")[0]);
                // Playback starts only on tap, and the file URL is built from the trimmed message
                // body the same way as for images.
                Sender_UserAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            // If a clip is still playing, that player is stopped and released and
                            // a new one is made. Otherwise the existing player is reused.
                            if (audioPlayer != null &&  audioPlayer.isPlaying()) {
                                audioPlayer.stop();
                                audioPlayer.release();
                                audioPlayer=null;
                                audioPlayer = new MediaPlayer();
                            }
                            // reset() returns the player to the idle state, which setDataSource
                            // requires after earlier playback or preparation.
                            audioPlayer.reset();
                            audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            audioPlayer.setDataSource(serverConfig.uploadsUrl + serverConfig.groupChatFolder + message.getMessage().trim());
                        }
                        catch (IllegalArgumentException e) { return; }
                        catch (SecurityException e) { return; }
                        catch (IllegalStateException e) { return; }
                        catch (IOException e) {
                            // Failures while setting the source are only printed or ignored, and
                            // the tap ends here.
                            e.printStackTrace();
                            return;
                        }

                        try {
                            // prepareAsync() returns at once; playback starts when the source is
                            // ready.
                            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            // If the player is in a state that rejects prepareAsync, the resulting
                            // IllegalStateException is caught below and the tap does nothing.
                            audioPlayer.prepareAsync();
                        }
                        catch (IllegalStateException e) { }
                    }
                });
                Sender_Bubble_Audio_Layout.setVisibility(View.VISIBLE);
                Receiver_Bubble_Audio_Layout.setVisibility(View.GONE);
                Sender_Audio_User_Name.setText(message.getOfficerName()==null ? message.getUserType() : message.getOfficerName());
                Sender_Audio_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
            }
            else {
                txtDate_Receiver_Audio.setText(message.getEntryDate().split("T")[0]);
                // The receiver audio handler repeats the sender handler step for step: replace the
                // player if it is busy, reset it, set the URL, and prepare asynchronously with
                // start-on-prepared.
                Receiver_UserAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            if (audioPlayer != null &&  audioPlayer.isPlaying()) {
                                audioPlayer.stop();
                                audioPlayer.release();
                                audioPlayer=null;
                                audioPlayer = new MediaPlayer();
                            }
                            audioPlayer.reset();
                            audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            audioPlayer.setDataSource(serverConfig.uploadsUrl + serverConfig.groupChatFolder + message.getMessage().trim());
                        }
                        catch (IllegalArgumentException e) { return; }
                        catch (SecurityException e) { return; }
                        catch (IllegalStateException e) { return; }
                        catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            audioPlayer.prepareAsync();
                        }
                        catch (IllegalStateException e) { }
                    }
                });
                // Only the receiver audio bubble is shown for audio from other users.
                Sender_Bubble_Audio_Layout.setVisibility(View.GONE);
                Receiver_Bubble_Audio_Layout.setVisibility(View.VISIBLE);

                Receiver_Audio_User_Name.setText(message.getOfficerName()==null ? message.getUserType() : message.getOfficerName());
                Receiver_Audio_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
            }
        }

        return convertView;
    }

}
