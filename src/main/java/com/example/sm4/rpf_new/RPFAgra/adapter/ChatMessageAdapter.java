/*
 * Renders group chat messages in a list. A message goes on the sender side when its super-user id
 * matches the id stored in the LoginData preferences, and on the receiver side otherwise. The
 * message type decides which bubble is filled: Text shows the body, Image loads a file from the
 * group chat folder and enlarges it in a dialog on tap, and Audio streams a file on tap. All audio
 * goes through one MediaPlayer held in a field, so starting a clip while another plays stops the
 * first. The list given to the constructor is reversed in place.
 */
package com.example.sm4.rpf_new.RPFAgra.adapter;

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
import com.example.sm4.rpf_new.RPFAgra.ApiEndpoints;
import com.example.sm4.rpf_new.RPFAgra.model.GroupChatMessage;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import railway.rpf.R;

public class ChatMessageAdapter extends BaseAdapter {
    Context context;
    List<GroupChatMessage> items;
    private LayoutInflater inflater;
    ApiEndpoints config = new ApiEndpoints();

    /**
     * One player shared by all audio rows. It stays null until the first getView and is replaced
     * by a new instance when a tap interrupts playback.
     */
    MediaPlayer mediaPlayer;

    public ChatMessageAdapter(Context context, List<GroupChatMessage> items) {
        this.context = context;
        this.items = items;
        // Collections.reverse changes the caller's list itself, so the caller sees the new order
        // too. Building a second adapter over the same list reverses it back.
        Collections.reverse(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are not used, and every position reports 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for every position, so nothing from another message carries over.
        // Each widget starts from the layout's defaults.
        final View myView = inflater.inflate(R.layout.rpf_agra_group_chat_layout, null);
        final String baseUrl = this.config.baseUrl;
        // Created once and shared by all rows. The audio click handlers read the field when
        // tapped, so they use whichever player the field holds at that moment.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // The row layout holds widgets for every message kind on both sides. The branches below
        // fill only the ones that match this message.
        TextView UserMsgDate = (TextView) myView.findViewById(R.id.UserMsgDate);
        TextView UserMsgDateReceive = (TextView) myView.findViewById(R.id.UserMsgDateReceive);
        TextView txtDate_Receiver_Audio = (TextView) myView.findViewById(R.id.txtDate_Receiver_Audio);
        TextView txtDateSender_Audio = (TextView) myView.findViewById(R.id.txtDateSender_Audio);
        TextView txtDateSender_Image = (TextView) myView.findViewById(R.id.txtDateSender_Image);
        TextView txtDateReceiver_Image = (TextView) myView.findViewById(R.id.txtDateReceiver_Image);


        TextView Sender_UserMsgTime = (TextView) myView.findViewById(R.id.Sender_UserMsgTime);
        TextView Receiver_UserMsgTime = (TextView) myView.findViewById(R.id.Receiver_UserMsgTime);

        BubbleLayout Sender_Bubble_Layout = (BubbleLayout) myView.findViewById(R.id.Sender_Bubble_Layout);
        TextView Sender_Text = (TextView) myView.findViewById(R.id.Sender_Text);
        TextView Sender_User_Name = (TextView) myView.findViewById(R.id.Sender_User_Name);
        BubbleLayout Sender_Bubble_Audio_Layout = (BubbleLayout) myView.findViewById(R.id.Sender_Bubble_Audio_Layout);
        ImageView Sender_UserAudio = (ImageView) myView.findViewById(R.id.Sender_UserAudio);
        TextView Sender_Audio_User_Name = (TextView) myView.findViewById(R.id.Sender_Audio_User_Name);
        TextView Sender_Audio_UserMsgTime = (TextView) myView.findViewById(R.id.Sender_Audio_UserMsgTime);
        BubbleLayout Sender_Bubble_Image_Layout = (BubbleLayout) myView.findViewById(R.id.Sender_Bubble_Image_Layout);
        ImageView Sender_Image = (ImageView) myView.findViewById(R.id.Sender_Image);
        TextView Sender_Image_User_Name = (TextView) myView.findViewById(R.id.Sender_Image_User_Name);
        TextView Sender_Image_UserMsgTime = (TextView) myView.findViewById(R.id.Sender_Image_UserMsgTime);

        BubbleLayout Receiver_Bubble_Layout = (BubbleLayout) myView.findViewById(R.id.Receiver_Bubble_Layout);
        TextView Receiver_Text = (TextView) myView.findViewById(R.id.Receiver_Text);
        TextView Receiver_User_Name = (TextView) myView.findViewById(R.id.Receiver_User_Name);
        BubbleLayout Receiver_Bubble_Audio_Layout = (BubbleLayout) myView.findViewById(R.id.Receiver_Bubble_Audio_Layout);
        ImageView Receiver_UserAudio = (ImageView) myView.findViewById(R.id.Receiver_UserAudio);
        TextView Receiver_Audio_User_Name = (TextView) myView.findViewById(R.id.Receiver_Audio_User_Name);
        TextView Receiver_Audio_UserMsgTime = (TextView) myView.findViewById(R.id.Receiver_Audio_UserMsgTime);
        BubbleLayout Receiver_Bubble_Image_Layout = (BubbleLayout) myView.findViewById(R.id.Receiver_Bubble_Image_Layout);
        ImageView Receiver_Image = (ImageView) myView.findViewById(R.id.Receiver_Image);
        TextView Receiver_Image_User_Name = (TextView) myView.findViewById(R.id.Receiver_Image_User_Name);
        TextView Receiver_Image_UserMsgTime = (TextView) myView.findViewById(R.id.Receiver_Image_UserMsgTime);

        // getType is compared with equals below, so a message with a null type throws
        // NullPointerException. A type other than Text, Image or Audio leaves the row as inflated.
        final GroupChatMessage message = items.get(position);

        // Text message
        if (message.getType().equals("Text")) {
            // The stored id is read with an empty default. Without a saved login, every message
            // whose id text is not empty lands on the receiver side.
            String senderId = String.valueOf(message.getSuperUserId());
            SharedPreferences userSharedPrefs = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE);
            String superUserId = userSharedPrefs.getString("SuperUserID", "");
            // String.valueOf turns the message id into text so it can be compared with the stored
            // string. A null id becomes the text null.
            if (senderId.equals(superUserId)) {
                // The entry date is split at T. The part before it is shown as the date. The part
                // after it, cut at the first dot, is shown as the time, so HH:mm:ss.SSS becomes
                // HH:mm:ss. A value without a T throws ArrayIndexOutOfBoundsException.
                UserMsgDate.setText(message.getEntryDate().split("T")[0]);
                Sender_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
                Sender_Text.setText(message.getMessage());
                Sender_Bubble_Layout.setVisibility(View.VISIBLE);
                // The receiver bubble is hidden so the sent text appears only on the sender side.
                Receiver_Bubble_Layout.setVisibility(View.GONE);
                // Falls back to the user type when the message has no officer name.
                Sender_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());

            } else {
                UserMsgDateReceive.setText(message.getEntryDate().split("T")[0]);
                Receiver_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
                Sender_Text.setVisibility(View.GONE);
                Receiver_Bubble_Layout.setVisibility(View.VISIBLE);
                Receiver_Text.setText(message.getMessage());
                Receiver_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
            }
        }

        //Dialog for View big Image of message
        final Dialog dialog = new Dialog(context);
        // A dialog is built for every row of any type, but only image rows attach it to a click.
        dialog.setContentView(R.layout.rpf_agra_view_image_for_chatting_layout);

        ImageView viewImage = (ImageView) dialog.findViewById(R.id.viewImage);
        Button btnSend = (Button) dialog.findViewById(R.id.btnSend);
        Button btnCancle = (Button) dialog.findViewById(R.id.btnCancle);
        ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);

        // The send button is hidden so the dialog only views the image. Cancel and back both
        // dismiss it.
        btnSend.setVisibility(View.GONE);
        btnCancle.setOnClickListener(new View.OnClickListener() {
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

        //Image Message------------------------------------------------------------------------------------
        if (message.getType().equals("Image")) {
            // Same sender test as for text, reading the preferences again for this branch.
            if (String.valueOf(message.getSuperUserId()).equals(context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""))) {
                txtDateSender_Image.setText(message.getEntryDate().split("T")[0]);
                // The message text holds the image file name. It is trimmed and appended to
                // uploadedFilesUrl and groupChatFolder, and the same URL fills both the thumbnail
                // here and the dialog on tap.
                Glide.with(this.context).load(this.config.uploadedFilesUrl + this.config.groupChatFolder + message.getMessage().trim()).into(Sender_Image);

                Sender_Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is shown first, and its full-size image is loaded on each tap
                        // rather than when the row is built.
                        dialog.show();
                        Glide.with(context).load(config.uploadedFilesUrl + config.groupChatFolder + message.getMessage().trim()).into(viewImage);
                    }
                });
                // Exactly one of the two image bubbles is shown, matching the side chosen above.
                Sender_Bubble_Image_Layout.setVisibility(View.VISIBLE);
                Receiver_Bubble_Image_Layout.setVisibility(View.GONE);
                Sender_Image_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
                Sender_Image_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);

            } else {
                //For Receiver
                txtDateReceiver_Image.setText(message.getEntryDate().split("T")[0]);
                // Uses the same URL scheme as the sender side; only the bubble shown and its
                // labels differ.
                Glide.with(this.context).load(this.config.uploadedFilesUrl + this.config.groupChatFolder + message.getMessage().trim()).into(Receiver_Image);
                Receiver_Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.show();
                        Glide.with(context).load(config.uploadedFilesUrl + config.groupChatFolder + message.getMessage().trim()).into(viewImage);
                    }
                });
                Sender_Bubble_Image_Layout.setVisibility(View.GONE);
                Receiver_Bubble_Image_Layout.setVisibility(View.VISIBLE);
                Receiver_Image_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
                Receiver_Image_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
            }
        }

        //Audio
        if (message.getType().equals("Audio")) {
            if (String.valueOf(message.getSuperUserId()).equals(context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""))) {
                txtDateSender_Audio.setText(message.getEntryDate().split("T")[0]);

                Sender_UserAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {

                            // A player that is still playing is stopped, released and replaced, so
                            // a tap interrupts the current clip. A player that is idle or finished
                            // is kept and reset instead.
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                mediaPlayer = new MediaPlayer();
                            }
                            // reset returns the player to the idle state, which is the only state
                            // in which setDataSource may be called.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(config.uploadedFilesUrl + config.groupChatFolder + message.getMessage().trim());
                        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                            // A bad URL or a player in the wrong state ends the tap silently, and
                            // nothing plays.
                            return;
                        } catch (IOException e) {
                            // Network or file errors are only logged before giving up.
                            e.printStackTrace();
                            return;
                        }

                        // This second try guards only the listener and prepareAsync. An
                        // IllegalStateException here is swallowed, and nothing plays.
                        try {
                            // prepareAsync() returns at once; playback starts when the remote
                            // file is ready.
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // Starts the player that finished preparing, which is the one
                                    // passed in rather than the field.
                                    mp.start();
                                }
                            });
                            mediaPlayer.prepareAsync();
                        } catch (IllegalStateException e) {
                        }
                    }
                });

                // Only the sender audio bubble is made visible, and the receiver one is hidden, so
                // a row never shows both.
                Sender_Bubble_Audio_Layout.setVisibility(View.VISIBLE);
                Receiver_Bubble_Audio_Layout.setVisibility(View.GONE);
                Sender_Audio_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
                Sender_Audio_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
            } else {

                //For Receiver
                txtDate_Receiver_Audio.setText(message.getEntryDate().split("T")[0]);

                // Follows the same playback steps as the sender button with the same shared
                // player. A clip on either side therefore stops any clip playing on the other.
                Receiver_UserAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {

                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                mediaPlayer = new MediaPlayer();
                            }
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(config.uploadedFilesUrl + config.groupChatFolder + message.getMessage().trim());
                        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            mediaPlayer.prepareAsync();
                        } catch (IllegalStateException e) {
                        }
                    }
                });


                Sender_Bubble_Audio_Layout.setVisibility(View.GONE);
                Receiver_Bubble_Audio_Layout.setVisibility(View.VISIBLE);
                Receiver_Audio_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
                Receiver_Audio_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
            }
        }
        // Returns the freshly inflated row; the view passed in for recycling is not used.
        return myView;
    }

}
