/*
 * Routes incoming beacon frames to one MessageAssembler per serial number and reports results to a
 * single ReceiverCallback. dispatch finds or creates the assembler and first re-announces an
 * already decoded message through onFrame when it is due for resend. It then adds the frame and
 * calls onComplete when assembly finishes. parseHexFrame is a separate static validator for
 * 12-character hex strings that unscrambles a serial and control code and checks three nibble
 * checksums.
 */
package com.belnonex.fnets.BEACONETS.Library.core;

import java.util.ArrayList;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.auth.AuthEntry;

public class ReceiverDispatcher {
    private ReceiverCallback listener;

    /**
     * Entries persist until clear(); findEntry searches linearly and returns the first assembler
     * whose serial matches.
     */
    private ArrayList<MessageAssembler> entries = new ArrayList<MessageAssembler>();

    private MessageAssembler findEntry(long serialNumber) {
        for (MessageAssembler assembler : entries) {
            if(assembler.getSerialNumber() == serialNumber) {
                return assembler;
            }
        }

        return null;
    }

    /** Hex Frameとして有効か確認する。
     *  BEACONのパケットとして有効かは個々で判断する。
     * @param hexFrame
     * @return 解析結果。有効ならvalidがtrue
     */
    public static AuthEntry parseHexFrame(String hexFrame) {
        // password always holds the input. valid, primaryId and secondaryId are set only on full
        // success, so each early return leaves valid untouched.
        AuthEntry ret = new AuthEntry();

        ret.password = hexFrame;

        if(hexFrame==null) {
            return ret;
        }

        // Only uppercase hex digits match; lowercase input is rejected.
        final String searchStr = "[0-9A-F]+";

        ////////////////
        // Frameの解析
        ////////////////

        // 12文字固定とする。
        if(hexFrame.length() != 12) {
            return ret;
        }

        // Hex文字列か？
        if(hexFrame.matches(searchStr) == false)
        {
            return ret;
        }

        char[] frames = new char[hexFrame.length()];

        for (int i = 0; i < hexFrame.length(); i++) {
            frames[i] = hexFrame.charAt(i);
        }

        // Characters are interleaved: serial is chars 9, 7, 3, 4; control is 10, 6, 2; checks are
        // 8, 11, 1; header is 0 and sub-check is 5. If chars 9, 7, 3, 4 are '0', '0', '1', '2',
        // the serial is 0x0012 = 18.
        String header = String.valueOf(frames[0]); //H
        String subchk = String.valueOf(frames[5]); //S
        String _dev_id = String.format("%s%s%s%s", frames[9], frames[7], frames[3], frames[4]);
        String _control = String.format("%s%s%s", frames[10], frames[6], frames[2]);
        char[] chks = {frames[8], frames[11], frames[1]};

        // 解析と各種チェック
        final int serialNumber = Integer.parseInt(_dev_id, 16);
        if(serialNumber == 0) {
            // シリアル番号0 は無効だ
            return ret;
        }

        final int controlCode = Integer.parseInt(_control, 16);

        // Sub-check 'A' sets flag and 'B' clears it; any other character rejects the frame.
        if(subchk.equals("A")) {
            ret.flag = true;
        } else if(subchk.equals("B")) {
            ret.flag = false;
        } else {
            return ret;
        }

        if(!header.equals("F")) {
            return ret;
        }

        // Checksum1
        char[] IDs = {
                frames[0],    //F
                frames[9],
                frames[7],
                frames[3],
                frames[4],
                frames[10],
                frames[6],
                frames[2],
                frames[5]            //S
        };
        // Checksum 1 is the sum of the nine non-check nibbles modulo 16. A sum of 45 gives 13, so
        // char 8 must be 'D'.
        char chk_sum1 = 0;
        for (int i = 0; i < IDs.length; i++) {
            chk_sum1 += Integer.parseInt(String.valueOf(IDs[i]), 16) & 0xFF;
        }
        chk_sum1 = (char) (15 & chk_sum1);
        int check_char1 = Integer.parseInt(String.valueOf(chks[0]), 16);
        if(chk_sum1 != check_char1) {
            return ret;
        }

        // Checksum2
        char[] IDs_neg = {
                (char)(15 & (~ chk_sum1))
        };

        // Checksum 2 is the 4-bit complement of checksum 1: for 13 it is 2, so char 11 must be
        // '2'.
        int chk_value2 = Integer.parseInt(String.valueOf(chks[1]), 16);
        if(IDs_neg[0] != chk_value2) {
            return ret;
        }

        // Checksum3
        char[] IDs_delete = {
                frames[0],
                frames[7],
                frames[4],
                frames[6],
                frames[5]
        };

        // Checksum 3 sums the header, the sub-check and chars 7, 4 and 6 modulo 16, and the result
        // must match char 1.
        char chk_sum2 = 0;
        for(int i=0; i<IDs_delete.length; i++) {
            chk_sum2 += Integer.parseInt(String.valueOf(IDs_delete[i]), 16);
        }
        chk_sum2 = (char)(15 & chk_sum2);
        int check_char3 = Integer.parseInt(String.valueOf(chks[2]), 16);
        if(chk_sum2 != check_char3) {
            return ret;
        }

        ret.valid = true;// ここでチェック完了、ということにする。
        ret.primaryId = serialNumber;
        ret.secondaryId = controlCode;

        return ret;
    }

    private static String formatChars(char[] chars) {
        // Renders chars as "[a, b, c]"; an empty array gives "[]".
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");

        for(int i = 0; i < chars.length; i++) {
            buffer.append(chars[i]);

            if(i != chars.length -1) {
                buffer.append(", ");
            }
        }

        buffer.append("]");

        return buffer.toString();
    }

    /** リスナーと受信データをクリアする
     */
    public final void clear() {
        // dispatch still runs after this, but raises no callbacks until setListener is called
        // again.
        listener = null;// これも設定からやり直すこと。
        entries.clear();
    }

    public final void resetEntry(long serialNumber) {
        // Unknown serials are ignored; a found assembler is reset but stays in the list.
        MessageAssembler assembleData = findEntry(serialNumber);
        if(assembleData != null) {
            assembleData.reset();
        }
    }

    public final void dispatch(BeaconFrame frame) {
        Object[] messages;

        // The first frame from an unseen serial creates and registers its assembler; that frame is
        // still added below.
        MessageAssembler assembleData = findEntry(frame.serialNumber);
        if(assembleData == null) {
            messages = new Object[] { frame.partIndex, frame.totalParts };
            assembleData = new MessageAssembler(frame);
            entries.add(assembleData);
        }

        // An entry already decoded and complete is refreshed from the frame and re-announced via
        // onFrame when its resend is due. This happens before addFrame sees the frame.
        if(
                (assembleData.getDecoder() != null) &&
                        (assembleData.getDecoder().getProfile() != null) &&
                        assembleData.isComplete() && assembleData.isResendDue()
                )
        {
            // 完成済みのエントリはフレームで更新してから通知する。
            assembleData.updateFromFrame(frame);
            if(listener != null) {
                listener.onFrame(frame, assembleData.getDecoder(), assembleData.getCount());
            }
        }

        // Only Complete raises a callback here; Accept, AcceptButResetHappened,
        // CompleteButDecryptFailed, Ignore and any other result do not.
        AddResult result = assembleData.addFrame(frame);
        switch (result) {
            case Accept:
                messages = new Object[] { frame.partIndex, frame.totalParts };
                if(listener != null) {
                }
                break;

            case Complete:
                messages = new Object[] { frame.partIndex, frame.totalParts };
                if (listener != null) {
                    listener.onComplete(frame, assembleData.getDecoder(), assembleData.getCount());
                }
                break;

            case CompleteButDecryptFailed:
                messages = new Object[] { frame.partIndex, frame.totalParts };
                break;

            case AcceptButResetHappened:
                messages = new Object[] { frame.partIndex, frame.totalParts };
                if(listener != null) {
                }
                break;

            case Ignore:
                // ignore
                break;
            default:
                messages = new Object[] { result };
                break;
        }
    }

    public final void setListener(ReceiverCallback listener) {
        this.listener = listener;
    }
}
