/*
 * Renders group chat messages as sender or receiver bubbles for text, image and audio entries. The
 * constructor reverses the caller's list in place. For each row, getView inflates a new layout and
 * picks a side by comparing the message's super-user id with the "SuperUserID" stored in the
 * "LoginData" preferences. It then fills in the date, time, name and content. Tapping an image
 * opens a per-row dialog showing the full picture. Tapping audio streams the file through one
 * MediaPlayer field shared by every row, which prepareAndPlay starts once it is ready.
 */
package com.example.sm4.rpf_new.RPFMumbai.adapter;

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

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import com.example.sm4.rpf_new.RPFMumbai.AppUrls;
import com.example.sm4.rpf_new.RPFMumbai.model.GroupChatMessage;
import railway.rpf.R;

public class GroupChatAdapter extends BaseAdapter {

    Context context;
    List<GroupChatMessage> messages;
    private LayoutInflater inflater;
    AppUrls config = new AppUrls();
    /**
     * Shared by all rows and replaced inside the click handlers, so whichever row was tapped last
     * owns the playing stream.
     */
    MediaPlayer player;

    public GroupChatAdapter(Context context, List<GroupChatMessage> messages) {
        this.context = context;
        this.messages = messages;

        // The reversal changes the list the caller passed in, not a copy, so the caller sees the
        // new order too.
        Collections.reverse(messages);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }



    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Because every row starts from a freshly inflated layout, each branch below only has to
        // set the bubbles it uses. Types that match no branch keep the layout's default
        // visibilities.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.rpf_mumbai_group_chat_layout, null);
        String url = config.serviceUrl;

        // Created once and shared by all rows. The audio click handlers read the field
        // when tapped, so they act on whichever player was created most recently.
        if (player == null) {
            player = new MediaPlayer();
        }

        TextView UserMsgDate = view.findViewById(R.id.UserMsgDate);
        TextView UserMsgDateReceive = view.findViewById(R.id.UserMsgDateReceive);
        TextView txtDate_Receiver_Audio = view.findViewById(R.id.txtDate_Receiver_Audio);
        TextView txtDateSender_Audio = view.findViewById(R.id.txtDateSender_Audio);
        TextView txtDateSender_Image = view.findViewById(R.id.txtDateSender_Image);
        TextView txtDateReceiver_Image = view.findViewById(R.id.txtDateReceiver_Image);
        TextView Sender_UserMsgTime = view.findViewById(R.id.Sender_UserMsgTime);
        TextView Receiver_UserMsgTime = view.findViewById(R.id.Receiver_UserMsgTime);
        BubbleLayout sender_Bubble_layout = view.findViewById(R.id.Sender_Bubble_Layout);
        TextView sender_Text = view.findViewById(R.id.Sender_Text);
        TextView Sender_User_Name = view.findViewById(R.id.Sender_User_Name);
        BubbleLayout sender_Bubble_Audio = view.findViewById(R.id.Sender_Bubble_Audio_Layout);
        ImageView Sender_UserAudio = view.findViewById(R.id.Sender_UserAudio);
        TextView Sender_Audio_User_Name = view.findViewById(R.id.Sender_Audio_User_Name);
        TextView Sender_Audio_UserMsgTime = view.findViewById(R.id.Sender_Audio_UserMsgTime);
        BubbleLayout Sender_Bubble_Image_Layout = view.findViewById(R.id.Sender_Bubble_Image_Layout);
        ImageView Sender_Image = view.findViewById(R.id.Sender_Image);
        TextView Sender_Image_User_Name = view.findViewById(R.id.Sender_Image_User_Name);
        TextView Sender_Image_UserMsgTime = view.findViewById(R.id.Sender_Image_UserMsgTime);

        BubbleLayout Receiver_Bubble_Layout = view.findViewById(R.id.Receiver_Bubble_Layout);
        TextView Receiver_Text = view.findViewById(R.id.Receiver_Text);
        TextView Receiver_User_Name = view.findViewById(R.id.Receiver_User_Name);
        BubbleLayout Receiver_Bubble_Audio = view.findViewById(R.id.Receiver_Bubble_Audio_Layout);
        ImageView Receiver_UserAudio = view.findViewById(R.id.Receiver_UserAudio);
        TextView Receiver_Audio_User_Name = view.findViewById(R.id.Receiver_Audio_User_Name);
        TextView Receiver_Audio_UserMsgTime = view.findViewById(R.id.Receiver_Audio_UserMsgTime);
        BubbleLayout Receiver_Bubble_Image_Layout = view.findViewById(R.id.Receiver_Bubble_Image_Layout);
        ImageView Receiver_Image = view.findViewById(R.id.Receiver_Image);
        TextView Receiver_Image_User_Name = view.findViewById(R.id.Receiver_Image_User_Name);
        TextView Receiver_Image_UserMsgTime = view.findViewById(R.id.Receiver_Image_UserMsgTime);

        GroupChatMessage model = messages.get(position);

        // getType() must be non-null, because equals is called on it. The three checks are
        // separate ifs, but each type string can match only one of them.
        if (model.getType().equals("Text")) {


            SharedPreferences srnPreference = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE);

            // The id is converted with String.valueOf so that a numeric id can be compared with
            // the stored string. When no login is stored, the "" default matches no real id and
            // the message is drawn as received.
            if (String.valueOf(model.getSuperUserId()).equals(srnPreference.getString("SuperUserID", ""))) {

                // Example: "yyyy-MM-ddTHH:mm:ss.fff" gives a date of "yyyy-MM-dd". Cutting the
                // part after "T" at the first "." gives a time of "HH:mm:ss", which drops
                // fractional seconds. An entry date without "T" throws at index 1.
                UserMsgDate.setText(model.getEntryDate().split("T")[0]);
                Sender_UserMsgTime.setText(model.getEntryDate().split("T")[1].split("\\.")[0]);
                sender_Text.setText(model.getMessage());
                sender_Bubble_layout.setVisibility(View.VISIBLE);
                Receiver_Bubble_Layout.setVisibility(View.GONE);

                // The user type stands in for the officer name when the name is null.
                Sender_User_Name.setText(model.getOfficerName() == null ? model.getUserType() : model.getOfficerName());

            } else {
                UserMsgDateReceive.setText(model.getEntryDate().split("T")[0]);
                Receiver_UserMsgTime.setText(model.getEntryDate().split("T")[1].split("\\.")[0]);
                sender_Text.setVisibility(View.GONE);
                Receiver_Bubble_Layout.setVisibility(View.VISIBLE);
                Receiver_Text.setText(model.getMessage());
                Receiver_User_Name.setText(model.getOfficerName() == null ? model.getUserType() : model.getOfficerName());

            }
        }

        // The dialog is built for every row whatever its type, but only image rows show it. Its
        // send button is hidden because the dialog only views an attachment.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rpf_mumbai_view_image_for_chatting_layout);
        final ImageView imgAttachment = (ImageView) dialog.findViewById(R.id.viewImage);
        Button btnSend = (Button) dialog.findViewById(R.id.btnSend);
        btnSend.setVisibility(View.GONE);
        Button btnCanecle = (Button) dialog.findViewById(R.id.btnCancle);
        ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);

        // Cancel and back both just dismiss, so the dialog holds no state between openings.
        btnCanecle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        if (model.getType().equals("Image")) {

            SharedPreferences srnPreference = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE);

            if (String.valueOf(model.getSuperUserId()).equals(srnPreference.getString("SuperUserID", ""))) {

                txtDateSender_Image.setText(model.getEntryDate().split("T")[0]);
                // For image and audio messages the message text holds the file name. The URL is
                // the upload URL plus the group chat folder plus that name, trimmed.
                Glide.with(context).load(config.uploadUrl + config.groupChatFolder + model.getMessage().trim()).into(Sender_Image);

                Sender_Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is shown first, and the same URL is then loaded again into
                        // its full-size image view.
                        dialog.show();

                        Glide.with(context).load(config.uploadUrl + config.groupChatFolder + model.getMessage().trim()).into(imgAttachment);

                    }
                });
                Sender_Bubble_Image_Layout.setVisibility(View.VISIBLE);
                Receiver_Bubble_Image_Layout.setVisibility(View.GONE);

                Sender_Image_User_Name.setText(model.getOfficerName() == null ? model.getUserType() : model.getOfficerName());
                Sender_Image_UserMsgTime.setText(model.getEntryDate().split("T")[1].split("\\.")[0]);

            } else {

                txtDateReceiver_Image.setText(model.getEntryDate().split("T")[0]);

                Glide.with(context).load(config.uploadUrl + config.groupChatFolder + model.getMessage().trim()).into(Receiver_Image);

                Receiver_Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.show();

                        Glide.with(context).load(config.uploadUrl + config.groupChatFolder + model.getMessage().trim()).into(imgAttachment);

                    }
                });

                Sender_Bubble_Image_Layout.setVisibility(View.GONE);
                Receiver_Bubble_Image_Layout.setVisibility(View.VISIBLE);

                Receiver_Image_User_Name.setText(model.getOfficerName() == null ? model.getUserType() : model.getOfficerName());
                Receiver_Image_UserMsgTime.setText(model.getEntryDate().split("T")[1].split("\\.")[0]);

            }
        }


        if (model.getType().equals("Audio")) {

            SharedPreferences srnPreference = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE);

            // The same sender test as for text decides which image or audio bubble is visible.
            if (String.valueOf(model.getSuperUserId()).equals(srnPreference.getString("SuperUserID", ""))) {

                txtDateSender_Audio.setText(model.getEntryDate().split("T")[0]);

                Sender_UserAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            // restart with a fresh player if one is already playing
                            if (player != null && player.isPlaying()) {
                                player.stop();
                                player.release();
                                player = null;
                                player = new MediaPlayer();
                            }
                            // reset returns the player to the idle state, so setDataSource is
                            // accepted whether the player is new, stopped or finished playing.
                            player.reset();
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // The stream URL is built the same way as for images.
                            player.setDataSource(config.uploadUrl + config.groupChatFolder + model.getMessage().trim());
                        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                            // A bad argument, a permission error or the wrong player state ends
                            // the tap silently with no playback.
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            // Preparation runs in the background; playback starts once the
                            // file is ready.
                            prepareAndPlay();
                        } catch (IllegalStateException e) {
                        }
                    }
                });
                sender_Bubble_Audio.setVisibility(View.VISIBLE);
                Receiver_Bubble_Audio.setVisibility(View.GONE);

                Sender_Audio_User_Name.setText(model.getOfficerName() == null ? model.getUserType() : model.getOfficerName());
                Sender_Audio_UserMsgTime.setText(model.getEntryDate().split("T")[1].split("\\.")[0]);

            } else {
                txtDate_Receiver_Audio.setText(model.getEntryDate().split("T")[0]);

                Receiver_UserAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            // restart with a fresh player if one is already playing
                            if (player != null && player.isPlaying()) {
                                player.stop();
                                player.release();
                                player = null;
                                player = new MediaPlayer();
                            }
                            player.reset();
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            player.setDataSource(config.uploadUrl + config.groupChatFolder + model.getMessage().trim());
                        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            // Same flow as the sender handler: replace the player if it is
                            // playing, reset it, set the source, then prepare it asynchronously.
                            prepareAndPlay();
                        } catch (IllegalStateException e) {
                        }
                    }
                });

                sender_Bubble_Audio.setVisibility(View.GONE);
                Receiver_Bubble_Audio.setVisibility(View.VISIBLE);

                Receiver_Audio_User_Name.setText(model.getOfficerName() == null ? model.getUserType() : model.getOfficerName());
                Receiver_Audio_UserMsgTime.setText(model.getEntryDate().split("T")[1].split("\\.")[0]);

            }
        }

        return view;
    }

    /**
     * Must be called after setDataSource; otherwise prepareAsync throws IllegalStateException,
     * which the callers swallow. The listener is registered before preparation begins so that it
     * is already in place when preparation completes. It starts the player it is given, which is
     * the one that was prepared.
     */
    private void prepareAndPlay() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.prepareAsync();
    }
}
