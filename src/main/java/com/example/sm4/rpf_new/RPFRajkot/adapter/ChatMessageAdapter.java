/*
 * Renders group chat messages in a list view as text, image or audio bubbles. A message goes on
 * the sender side when its super-user id matches the SuperUserID saved in the LoginData
 * preferences, and on the receiver side otherwise. The constructor reverses the caller's list in
 * place, so the caller also sees the reversed order. For image and audio messages the message text
 * is a file name. It is trimmed and appended to the upload URL plus the group chat path, then
 * loaded through Glide or streamed through the one shared MediaPlayer. Each tap prepares that
 * player asynchronously and starts it once it is ready.
 */
package com.example.sm4.rpf_new.RPFRajkot.adapter;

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
import com.example.sm4.rpf_new.RPFRajkot.ServiceUrls;
import com.example.sm4.rpf_new.RPFRajkot.model.GroupChatMessage;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import railway.rpf.R;

public class ChatMessageAdapter extends BaseAdapter {
    /**
     * Gives uploadUrl and groupChatPath, the prefixes placed before image and audio file names.
     */
    ServiceUrls config = new ServiceUrls();
    Context context;
    List<GroupChatMessage> messages;
    private LayoutInflater inflater;
    /**
     * Stays null until the first getView call creates it. It is replaced only when a tap finds it
     * playing.
     */
    MediaPlayer player;

    /**
     * The caller's list itself is reversed, not a copy of it. Building a second adapter on the
     * same list flips it back to its first order.
     */
    public ChatMessageAdapter(Context context, List<GroupChatMessage> messages) {
        this.context = context;
        this.messages = messages;
        Collections.reverse(messages);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int pos) {
        return messages.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int pos, View vi, ViewGroup parent) {
        // The passed-in view is ignored and a new row is inflated on every call. Each bubble
        // therefore starts with the layout's default visibility, and only the bubbles touched
        // below change.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi = inflater.inflate(R.layout.rpf_rajkot_group_chat_layout, null);
        String imagePath = config.webServiceUrl;
        // The player field is created once and shared by all rows. The click listeners
        // read the field when they run, so a click uses whichever player was created last.
        if (player == null) {
            player = new MediaPlayer();
        }

        TextView txtDate = vi.findViewById(R.id.UserMsgDate);
        TextView txtDate2 = vi.findViewById(R.id.UserMsgDateReceive);
        TextView txtDateReceive_Audio = vi.findViewById(R.id.txtDate_Receiver_Audio);
        TextView txtDateSender_Audio = vi.findViewById(R.id.txtDateSender_Audio);
        TextView txtDateSender_Image = vi.findViewById(R.id.txtDateSender_Image);
        TextView txtDateReceiver_Image = vi.findViewById(R.id.txtDateReceiver_Image);
        TextView time = vi.findViewById(R.id.Sender_UserMsgTime);
        TextView time2 = vi.findViewById(R.id.Receiver_UserMsgTime);
        BubbleLayout sender_msg = vi.findViewById(R.id.Sender_Bubble_Layout);
        TextView sender_txt_msg = vi.findViewById(R.id.Sender_Text);
        TextView sender_user_name = vi.findViewById(R.id.Sender_User_Name);
        BubbleLayout sender_audio_layout = vi.findViewById(R.id.Sender_Bubble_Audio_Layout);
        ImageView sender_UserAudio = vi.findViewById(R.id.Sender_UserAudio);
        TextView sender_user_audio_name = vi.findViewById(R.id.Sender_Audio_User_Name);
        TextView sender_user_audio_time = vi.findViewById(R.id.Sender_Audio_UserMsgTime);
        BubbleLayout sender_image_layout = vi.findViewById(R.id.Sender_Bubble_Image_Layout);
        ImageView sender_image = vi.findViewById(R.id.Sender_Image);
        TextView sender_image_user_name = vi.findViewById(R.id.Sender_Image_User_Name);
        TextView sender_image_user_time = vi.findViewById(R.id.Sender_Image_UserMsgTime);
        BubbleLayout receive_msg = vi.findViewById(R.id.Receiver_Bubble_Layout);
        TextView receive_txt_msg = vi.findViewById(R.id.Receiver_Text);
        TextView receive_user_name = vi.findViewById(R.id.Receiver_User_Name);
        BubbleLayout receive_audio_layout = vi.findViewById(R.id.Receiver_Bubble_Audio_Layout);
        ImageView receive_UserAudio = vi.findViewById(R.id.Receiver_UserAudio);
        TextView receive_user_audio_name = vi.findViewById(R.id.Receiver_Audio_User_Name);
        TextView receive_user_audio_time = vi.findViewById(R.id.Receiver_Audio_UserMsgTime);
        BubbleLayout receive_image_layout = vi.findViewById(R.id.Receiver_Bubble_Image_Layout);
        ImageView receive_image = vi.findViewById(R.id.Receiver_Image);
        TextView receive_image_user_name = vi.findViewById(R.id.Receiver_Image_User_Name);
        TextView receive_image_user_time = vi.findViewById(R.id.Receiver_Image_UserMsgTime);
        // The message is captured by the click listeners below, so each row's taps act on that
        // row's own message.
        GroupChatMessage message = messages.get(pos);

        // Messages from the logged-in user go into the sender bubbles, all others into the receiver bubbles
        if (message.getType().equals("Text")) {
            // String.valueOf turns the id into text so it can be compared with the string stored
            // in preferences.
            if (String.valueOf(message.getSuperUserId()).equals(context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""))) {
                // Before the T is the date. After it, cut at the first dot, is the time, so
                // fractional seconds are dropped. An entry date without a T throws on index 1.
                txtDate.setText(message.getEntryDate().split("T")[0]);
                time.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
                sender_txt_msg.setText(message.getMessage());
                sender_msg.setVisibility(View.VISIBLE);
                receive_msg.setVisibility(View.GONE);
                sender_user_name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
            } else {
                txtDate2.setText(message.getEntryDate().split("T")[0]);
                time2.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
                sender_txt_msg.setVisibility(View.GONE);
                receive_msg.setVisibility(View.VISIBLE);
                receive_txt_msg.setText(message.getMessage());
                receive_user_name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
            }
        }

        // Full-size preview dialog for chat images
        final Dialog nagDialog = new Dialog(context);
        nagDialog.setContentView(R.layout.rpf_rajkot_view_image_for_chatting_layout);
        ImageView viewImage = nagDialog.findViewById(R.id.viewImage);
        Button btnSend = nagDialog.findViewById(R.id.btnSend);
        // The send button is hidden, so the dialog offers only cancel and back around the image.
        btnSend.setVisibility(View.GONE);
        Button btnCancle = nagDialog.findViewById(R.id.btnCancle);
        ImageView backBtn = nagDialog.findViewById(R.id.imgBack);
        // Cancel and the back image both only dismiss the dialog.
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nagDialog.dismiss();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nagDialog.dismiss();
            }
        });

        if (message.getType().equals("Image")) {
            if (String.valueOf(message.getSuperUserId()).equals(context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""))) {
                txtDateSender_Image.setText(message.getEntryDate().split("T")[0]);
                // The thumbnail loads as the row is built. The full-size copy is loaded from the
                // same URL only when the thumbnail is tapped.
                Glide.with(context).load(config.uploadUrl + config.groupChatPath + message.getMessage().trim()).into(sender_image);
                sender_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is shown before Glide loads into viewImage, so the image can
                        // appear after the dialog has opened.
                        nagDialog.show();
                        Glide.with(context)
                                .load(config.uploadUrl + config.groupChatPath + message.getMessage().trim())
                                .into(viewImage);
                    }
                });
                sender_image_layout.setVisibility(View.VISIBLE);
                receive_image_layout.setVisibility(View.GONE);
                sender_image_user_name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
                sender_image_user_time.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
            } else {
                txtDateReceiver_Image.setText(message.getEntryDate().split("T")[0]);
                // Receiver image: same URL scheme and tap preview as on the sender side, but with
                // the receiver views.
                Glide.with(context).load(config.uploadUrl + config.groupChatPath + message.getMessage().trim()).into(receive_image);
                receive_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nagDialog.show();
                        Glide.with(context)
                                .load(config.uploadUrl + config.groupChatPath + message.getMessage().trim())
                                .into(viewImage);
                    }
                });
                sender_image_layout.setVisibility(View.GONE);
                receive_image_layout.setVisibility(View.VISIBLE);
                receive_image_user_name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
                receive_image_user_time.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
            }
        }

        if (message.getType().equals("Audio")) {
            // Audio rows set only the date, name and time text. The clip itself is not loaded
            // until the play image is tapped.
            if (String.valueOf(message.getSuperUserId()).equals(context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""))) {
                txtDateSender_Audio.setText(message.getEntryDate().split("T")[0]);
                sender_UserAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field cannot be null here, because getView creates it before any
                        // listener is attached, and the swap below assigns a new player right
                        // after nulling it.
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            // Tapping during playback stops and releases the playing player and
                            // puts a fresh one in its place, so the tap switches to this row's
                            // clip. Because the listeners read the field when they run, every
                            // other row then uses the new player.
                            if (player != null && player.isPlaying()) {
                                player.stop();
                                player.release();
                                player = null;
                                player = new MediaPlayer();
                            }
                            // reset() brings the player back to its idle state, which
                            // setDataSource requires. This matters when the player has finished or
                            // stopped after an earlier clip.
                            player.reset();
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            player.setDataSource(config.uploadUrl + config.groupChatPath + message.getMessage().trim());
                        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        // An IllegalStateException from prepareAsync is swallowed, so a tap made
                        // while the player is in the wrong state does nothing.
                        try {
                            // prepareAsync() returns at once; playback starts when the
                            // stream is ready.
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            player.prepareAsync();
                        } catch (IllegalStateException e) {
                        }
                    }
                });
                sender_audio_layout.setVisibility(View.VISIBLE);
                receive_audio_layout.setVisibility(View.GONE);
                sender_user_audio_name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
                sender_user_audio_time.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
            } else {
                txtDateReceive_Audio.setText(message.getEntryDate().split("T")[0]);
                // Handles the tap the same way as the sender side: stop and replace a playing
                // player, reset, set this message's URL, prepare asynchronously and start once
                // prepared.
                receive_UserAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            if (player != null && player.isPlaying()) {
                                player.stop();
                                player.release();
                                player = null;
                                player = new MediaPlayer();
                            }
                            player.reset();
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            player.setDataSource(config.uploadUrl + config.groupChatPath + message.getMessage().trim());
                        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            player.prepareAsync();
                        } catch (IllegalStateException e) {
                        }
                    }
                });
                // Only the receiver audio bubble is shown, with the officer name or, when that is
                // null, the user type.
                sender_audio_layout.setVisibility(View.GONE);
                receive_audio_layout.setVisibility(View.VISIBLE);
                receive_user_audio_name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
                receive_user_audio_time.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);

            }
        }

        // The row has no holder and no reuse, so each scroll back to a row rebuilds its bubbles
        // and its dialog.
        return vi;
    }
}
