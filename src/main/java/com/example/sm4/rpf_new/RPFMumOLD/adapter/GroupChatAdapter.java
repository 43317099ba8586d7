/*
 * Turns a list of group chat messages into ListView rows, each showing one text, image or audio
 * bubble. The constructor reverses the caller's list in place. getView inflates a new row for
 * every position and looks up all bubble views. It then picks a branch by the message type string,
 * and by whether the message's super user id matches the "SuperUserID" stored in the "LoginData"
 * preferences. Image and audio bubbles build their address from the ServerUrls upload base, the
 * group chat folder and the trimmed message text, which holds the file name. Audio taps play
 * through the mediaPlayer field, and image taps open a per-row full-size viewer dialog.
 */
package com.example.sm4.rpf_new.RPFMumOLD.adapter;

import android.app.Dialog;
import android.content.Context;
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
import com.example.sm4.rpf_new.RPFMumOLD.ServerUrls;
import com.example.sm4.rpf_new.RPFMumOLD.model.GroupMessage;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import railway.rpf.R;

public class GroupChatAdapter extends BaseAdapter {
    /**
     * Supplies the upload base address and folder name that every image and audio address below is
     * built from.
     */
    ServerUrls config = new ServerUrls();
    /**
     * Used to inflate rows, read the login preferences, and as the context for Glide and the
     * viewer dialog.
     */
    Context context;
    List<GroupMessage> messages;
    /**
     * Shared by every row. getView creates it once, and the audio click handlers read this field
     * when tapped, so every tap plays through this one shared player, not one tied to the tapped
     * row.
     */
    MediaPlayer mediaPlayer;

    /**
     * Keeps the caller's list itself rather than a copy, so the reverse below also reorders the
     * caller's own list. Example: a list [a, b, c] is shown with c in row 0 and a in row 2.
     */
    public GroupChatAdapter(Context context, List<GroupMessage> messages) {
        this.context = context;
        this.messages = messages;
        Collections.reverse(messages);
    }
    /**
     * Reassigned on every getView call; it carries no state between rows.
     */
    private LayoutInflater inflater;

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
        // Every row reports id 0, so row ids cannot tell messages apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {


        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is overwritten, so no bubble
        // visibility or click listener set for an earlier row carries over to this one.
        convertView = inflater.inflate(R.layout.rpf_mum_group_chat_layout, null);
        String url = config.webServiceUrl;
        // Creating the player here, before any row can be tapped, ensures the audio click handlers
        // find a non-null player. They null-check only as part of the isPlaying test and call
        // reset on the field right after.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        final TextView UserMsgDate = (TextView) convertView.findViewById(R.id.UserMsgDate);
        final TextView UserMsgDateReceive = (TextView) convertView.findViewById(R.id.UserMsgDateReceive);
        final TextView txtDate_Receiver_Audio = (TextView) convertView.findViewById(R.id.txtDate_Receiver_Audio);
        final TextView txtDateSender_Audio = (TextView) convertView.findViewById(R.id.txtDateSender_Audio);
        final TextView txtDateSender_Image = (TextView) convertView.findViewById(R.id.txtDateSender_Image);
        final TextView txtDateReceiver_Image = (TextView) convertView.findViewById(R.id.txtDateReceiver_Image);
        final TextView txtTimeSender_Image = (TextView) convertView.findViewById(R.id.Sender_Image_UserMsgTime);
        final TextView txtTimeReceiver_Image = (TextView) convertView.findViewById(R.id.Receiver_Image_UserMsgTime);
        final TextView txtTimeSender_Audio = (TextView) convertView.findViewById(R.id.Sender_Audio_UserMsgTime);
        final TextView txtTimeReceiver_Audio = (TextView) convertView.findViewById(R.id.Receiver_Audio_UserMsgTime);
        final TextView txtTimeSender = (TextView) convertView.findViewById(R.id.Sender_UserMsgTime);
        final TextView txtTimeReceiver = (TextView) convertView.findViewById(R.id.Receiver_UserMsgTime);

        final BubbleLayout Bubble_layout_sender = (BubbleLayout) convertView.findViewById(R.id.Sender_Bubble_Layout);
        final TextView Sender_Text = (TextView) convertView.findViewById(R.id.Sender_Text);
        final TextView Sender_User_Name = (TextView) convertView.findViewById(R.id.Sender_User_Name);

        final BubbleLayout Bubble_Audio_layout_sender = (BubbleLayout) convertView.findViewById(R.id.Sender_Bubble_Audio_Layout);
        final ImageView imgBtn_Audio_player = (ImageView) convertView.findViewById(R.id.Sender_UserAudio);
        final TextView Sender_Audio_User_Name = (TextView) convertView.findViewById(R.id.Sender_Audio_User_Name);

        final BubbleLayout Bubble_Image_layout_Sender = (BubbleLayout) convertView.findViewById(R.id.Sender_Bubble_Image_Layout);
        final ImageView Sender_Image = (ImageView) convertView.findViewById(R.id.Sender_Image);
        final TextView Sender_Image_User_Name = (TextView) convertView.findViewById(R.id.Sender_Image_User_Name);

        final BubbleLayout Bubble_layout_receiver = (BubbleLayout) convertView.findViewById(R.id.Receiver_Bubble_Layout);
        final TextView Receiver_Text = (TextView) convertView.findViewById(R.id.Receiver_Text);
        final TextView Receiver_User_Name = (TextView) convertView.findViewById(R.id.Receiver_User_Name);
        final BubbleLayout Bubble_Audio_layout_Receiver = (BubbleLayout) convertView.findViewById(R.id.Receiver_Bubble_Audio_Layout);
        final ImageView imgBtn_Audio_player_Receiver = (ImageView) convertView.findViewById(R.id.Receiver_UserAudio);
        final TextView Receiver_Audio_User_Name = (TextView) convertView.findViewById(R.id.Receiver_Audio_User_Name);
        final BubbleLayout Bubble_Image_layout_Receiver = (BubbleLayout) convertView.findViewById(R.id.Receiver_Bubble_Image_Layout);
        final ImageView Receiver_Image = (ImageView) convertView.findViewById(R.id.Receiver_Image);
        final TextView Receiver_Image_User_Name = (TextView) convertView.findViewById(R.id.Receiver_Image_User_Name);

        final GroupMessage message = messages.get(i);


        // Types are matched as exact, case-sensitive strings. A type other than "Text", "Image" or
        // "Audio" fills nothing and leaves the row as the layout defines it; a null type makes
        // this call throw.
        if (message.getType().equals("Text")) {

            // The numeric id is turned into text so it can be compared with the id string kept in
            // preferences. A match means the signed-in user sent this message and it goes into the
            // sender views; anything else goes into the receiver views.
            String sUserId = String.valueOf(message.getSuperUserId());
            String uid = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");

            if (sUserId.equals(uid)) {

                String CurrentDate = message.getEntryDate();
                // The entry date is split at "T": the part before it is shown as the date, the
                // part after it as the time. A value without "T" yields only index 0, so reading
                // index 1 below throws.
                String[] removeT = CurrentDate.split("T");
                String OnlyDate = removeT[0];
                UserMsgDate.setText(OnlyDate);

                String CurrentTime = message.getEntryDate();
                String[] removeTIme_T = CurrentTime.split("T");
                String OnlyTIme = removeTIme_T[1];

                // The dot is escaped because split takes a regular expression and a bare "." would
                // match every character. This drops the fractional seconds, e.g. "10:15:30.123"
                // becomes "10:15:30".
                String[] FinalTime = OnlyTIme.split("\\.");
                String onlysentTimeStr = FinalTime[0];
                txtTimeSender.setText(onlysentTimeStr);

                Sender_Text.setText(message.getMessage());
                Bubble_layout_sender.setVisibility(View.VISIBLE);
                Bubble_layout_receiver.setVisibility(View.GONE);

                // A message with no officer name falls back to the sender's user type as its
                // label.
                Sender_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
            } else {
                String CurrentDate_Receiver = message.getEntryDate();
                String[] removeT = CurrentDate_Receiver.split("T");
                String OnlyDate = removeT[0];
                UserMsgDateReceive.setText(OnlyDate);

                String CurrentTime_Receiver = message.getEntryDate();
                String[] removeTIme_T = CurrentTime_Receiver.split("T");
                String OnlyTIme = removeTIme_T[1];

                String[] FinalTime = OnlyTIme.split("\\.");
                String onlysentTimeStr = FinalTime[0];
                txtTimeReceiver.setText(onlysentTimeStr);

                Sender_Text.setVisibility(View.GONE);
                Bubble_layout_receiver.setVisibility(View.VISIBLE);
                Receiver_Text.setText(message.getMessage());

                Receiver_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());

            }
        }

        // A full-size image viewer dialog is built for every row, whatever its type; only the
        // image branches below ever show it.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rpf_mum_view_image_for_chatting_layout);
        final ImageView viewImage_dig = (ImageView) dialog.findViewById(R.id.viewImage);
        final Button btnSend = (Button) dialog.findViewById(R.id.btnSend);
        final Button btnCancle = (Button) dialog.findViewById(R.id.btnCancle);
        final ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);
        // The send button is hidden so the dialog only displays the image; cancel and the back
        // icon both just dismiss it.
        btnSend.setVisibility(View.GONE);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        if (message.getType().equals("Image")) {

            String sUserId = String.valueOf(message.getSuperUserId());
            String uid = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");

            if (sUserId.equals(uid)) {

                String CurrentDate = message.getEntryDate();
                String[] removeT = CurrentDate.split("T");
                String OnlyDate = removeT[0];
                txtDateSender_Image.setText(OnlyDate);

                // The message text carries the file name; trim strips surrounding whitespace that
                // would otherwise end up in the address.
                Glide.with(context).load(config.uploadedFilesUrl + config.groupChatFolder + message.getMessage().trim()).into(Sender_Image);

                Sender_Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is shown first, and the image is then loaded into the
                        // dialog's own view on each tap.
                        dialog.show();
                        Glide.with(context).load(config.uploadedFilesUrl + config.groupChatFolder + message.getMessage().trim()).into(viewImage_dig);
                    }
                });

                Bubble_Image_layout_Sender.setVisibility(View.VISIBLE);
                Bubble_Image_layout_Receiver.setVisibility(View.GONE);

                Sender_Image_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());

                String CurrentTime = message.getEntryDate();
                String[] removeTIme_T = CurrentTime.split("T");
                String OnlyTIme = removeTIme_T[1];

                String[] FinalTime = OnlyTIme.split("\\.");
                String onlysentTimeStr = FinalTime[0];
                txtTimeSender_Image.setText(onlysentTimeStr);

            } else

            {
                String CurrentDate_Receiver = message.getEntryDate();
                String[] removeT = CurrentDate_Receiver.split("T");
                String OnlyDate = removeT[0];
                txtDateReceiver_Image.setText(OnlyDate);

                Glide.with(context).load(config.uploadedFilesUrl + config.groupChatFolder + message.getMessage().trim()).into(Receiver_Image);

                Receiver_Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.show();
                        Glide.with(context).load(config.uploadedFilesUrl + config.groupChatFolder + message.getMessage().trim()).into(viewImage_dig);
                    }
                });

                Bubble_Image_layout_Sender.setVisibility(View.GONE);
                Bubble_Image_layout_Receiver.setVisibility(View.VISIBLE);
                Receiver_Image_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());

                String CurrentTime_Receiver = message.getEntryDate();
                String[] removeTIme_T = CurrentTime_Receiver.split("T");
                String OnlyTIme = removeTIme_T[1];

                String[] FinalTime = OnlyTIme.split("\\.");
                String onlysentTimeStr = FinalTime[0];
                txtTimeReceiver_Image.setText(onlysentTimeStr);

            }

        }
        // Audio bubbles only attach a click handler here; nothing is fetched until the play icon
        // is tapped.
        if (message.getType().equals("Audio")) {

            String sUserId = String.valueOf(message.getSuperUserId());
            String uid = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");
            if (sUserId.equals(uid)) {

                String CurrentDate = message.getEntryDate();
                String[] removeT = CurrentDate.split("T");
                String OnlyDate = removeT[0];
                txtDateSender_Audio.setText(OnlyDate);

                imgBtn_Audio_player.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            // A player that is still playing is replaced by a fresh one
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                mediaPlayer = new MediaPlayer();
                            }
                            // reset returns the player to the idle state from whatever state the
                            // last tap left it in, and setDataSource requires that state. Without
                            // it, a second tap on a prepared or finished player would fail with
                            // IllegalStateException.
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(config.uploadedFilesUrl + config.groupChatFolder + message.getMessage().trim());

                        } catch (IllegalArgumentException e) {
                            return;
                        } catch (SecurityException e) {
                            return;
                        } catch (IllegalStateException e) {
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            // prepareAsync() returns at once; playback starts when the remote
                            // file is ready to play.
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
                Bubble_Audio_layout_sender.setVisibility(View.VISIBLE);
                Bubble_Audio_layout_Receiver.setVisibility(View.GONE);

                Sender_Audio_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());

                String CurrentTime = message.getEntryDate();
                String[] removeTIme_T = CurrentTime.split("T");
                String OnlyTIme = removeTIme_T[1];

                String[] FinalTime = OnlyTIme.split("\\.");
                String onlysentTimeStr = FinalTime[0];
                txtTimeSender_Audio.setText(onlysentTimeStr);

            } else {

                String CurrentDate_Receiver = message.getEntryDate();
                String[] removeT = CurrentDate_Receiver.split("T");
                String OnlyDate = removeT[0];
                txtDate_Receiver_Audio.setText(OnlyDate);

                // Same playback steps as the sender handler above, for the receiver's play icon;
                // it uses the same mediaPlayer field.
                imgBtn_Audio_player_Receiver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        try {

                            // A player that is still playing is replaced by a fresh one
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                mediaPlayer = new MediaPlayer();
                            }

                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(config.uploadedFilesUrl + config.groupChatFolder + message.getMessage().trim());

                        } catch (IllegalArgumentException e) {
                            return;
                        } catch (SecurityException e) {
                            return;
                        } catch (IllegalStateException e) {
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            // prepareAsync() returns at once; playback starts when the remote
                            // file is ready to play.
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
                Bubble_Audio_layout_sender.setVisibility(View.GONE);
                Bubble_Audio_layout_Receiver.setVisibility(View.VISIBLE);

                Receiver_Audio_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());

                String CurrentTime_ReceiverAudio = message.getEntryDate();
                String[] removeTIme_T = CurrentTime_ReceiverAudio.split("T");
                String OnlyTIme = removeTIme_T[1];

                String[] FinalTime = OnlyTIme.split("\\.");
                String onlysentTimeStr = FinalTime[0];
                txtTimeReceiver_Audio.setText(onlysentTimeStr);
            }

        }
        return convertView;
    }

}
