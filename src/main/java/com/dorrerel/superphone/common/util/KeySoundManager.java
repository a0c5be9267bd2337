/*
 * Plays keypad sounds in one of two modes, picked by fetchSoundId from the stored keyboard-sound
 * setting. In builtin mode, each key press hands the next group of note numbers from a decoded
 * score to a StartTypeQueue worker, cycling through the groups. In custom mode, a key index from 0
 * to 11 plays one of twelve .ogg files from the selected pack folder. All state is static and
 * shared: soundId and useBuiltinSounds decide the mode, soundIds and sequences come from the
 * score, and loadedSounds maps notes or key indexes to SoundPool ids. applySoundId and
 * reloadSounds run the required order: new player, reread score, then load sounds.
 */
package com.dorrerel.superphone.common.util;

import android.content.Context;
import android.media.SoundPool;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.CryptoUtil;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.more.dao.ResourceDao;
import com.dorrerel.superphone.more.entity.ResourceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Holds only static members, so every caller shares the same mode, maps and play position.
 */
public class KeySoundManager {

    /**
     * Set to true when loadSequenceFile starts; playKeySound checks it so that an empty sequences
     * list does not trigger another load while the flag is up.
     */
    static boolean loadingSequence = false;
    // 声音ID：
    // 0 是内置按键音
    // >0 是自定义声音包
    static long soundId = -3L;

	/**
	 * 1 when builtin notes are used, 0 otherwise; fetchSoundId recomputes it on every call, and
	 * playKeySound, playSoundIndex and loadSounds branch on it.
	 */
	static int useBuiltinSounds = 0;

	/**
	 * Holds the value passed to SoundPool.stop at the start of the next playSoundIndex call; it is
	 * set there to a raw resource id or a loaded sound id, and loadSounds resets it to 0. Only
	 * positive values are stopped.
	 */
	static int streamId = 0;

	/**
	 * Maps a builtin note number (1 to 88, matching p_1 to p_88) or a custom key index (0 to 11)
	 * to the id SoundPool.load returned; the initial capacity of 88 matches the builtin note
	 * count.
	 */
	static HashMap<Integer, Integer> loadedSounds = new HashMap<Integer, Integer>(88);

	/**
	 * 当前播放序列中的索引值
	 */
	static int sequenceIndex = 0;

	/**
	 * 从谱文件中加载出的音序列表，用于构建有节奏的键盘音
	 */
	public static ArrayList<LinkedList<Integer>> sequences = new ArrayList<LinkedList<Integer>>();

    /**
     * True after loadSounds has taken the builtin branch; together with a non-empty loadedSounds,
     * it makes later builtin loads return early.
     */
    static boolean builtinLoaded = false;

	/**
	 * Null until the first builtin key press or a resetPlayer call; each resetPlayer call replaces
	 * it with a new queue.
	 */
	public static StartTypeQueue sequencePlayer = null;

    /**
     * Built when the class is initialized, so DatabaseManager and the application context are
     * touched at class load time; reloadSounds creates its own ResourceDao instead.
     */
    public static ResourceDao soundRepository = new ResourceDao(
            DatabaseManager.getInstance().getDefaultDatabase(), SuperphoneApplication.getAppContext());

    /**
     * Distinct note numbers in first-seen order, filled by parseSoundIds from the last score read;
     * the builtin branch of loadSounds loads exactly these notes.
     */
    static ArrayList<Integer> soundIds = new ArrayList<Integer>();

    /**
	 * 获取当前的按键音id
	 * 0：内置音
	 * >0：自定义音
	 * @return 当前按键音id
	 */
	public static long fetchSoundId() {

        // Reset first, so a stored id that matches none of the rules below leaves custom mode
        // selected.
        useBuiltinSounds = 0;

        soundId = soundRepository.getCurrentKeyboardSound();

        if (soundId > 0) {

            // A positive id is looked up: a resource whose type is 5 still plays builtin notes,
            // and any other type uses the pack files. If the lookup returns null, the flag stays
            // 0.
            ResourceInfo res = soundRepository.findById(soundId);
            if (res != null) {

                if (res.getResourceType() == 5) {
                    useBuiltinSounds = 1;
                }
                else {
                    useBuiltinSounds = 0;
                }
            }
        }
        else if (soundId == 0) {
            useBuiltinSounds = 1;
        }

        // 未设置时按内置音处理
        if (soundId == -3L) {
            // -3 is also the initial value of soundId; here it becomes 0 and selects builtin mode.
            // Any other negative id, such as -1, is returned unchanged with the flag at 0, and
            // refreshSequence then skips the score.
            soundId = 0L;
            useBuiltinSounds = 1;
        }

		return soundId;
	}

  	/**
	 * 默认键盘节奏音的谱文件
	 */
	public static String getEncodedConfig() {
		// Base64 text that loadSequenceFile decodes with Base64Util and then CryptoUtil.xorDefault
		// before splitting it, so any change to the literal changes the decoded score.
		return "Y2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsYm5sY2dsY2R4ZGNsZWRsZWFsYmJsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsY2RsY2dsYm94ZGNsZWRsZWFsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsYm5sY2dsY2R4ZGNsZWRsZWFsYmJsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsY2RsY2dsYm94ZGNsZWRsZWFsY2dsY2RsY2JsY2B4ZG5sZWNsYmZsYmFsY2FsY2BsY2J4ZGVsZWNsZW9sYmNsY2BsY2JsY2R4ZGNsZWRsZWFsYmJsY2JsY2RsY2d4ZGZsZWRsYmJsYmJsY2BsYmJsY2BsY2BsYG5sY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsYm5sY2dsY2R4ZGNsZWRsZWFsYmJsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsY2RsY2dsYm94ZGNsZWRsZWFsY2dsY2RsY2JsY2B4ZG5sZWNsYmZsYmFsY2FsY2BsY2J4ZGVsZWNsZW9sYmNsY2BsY2JsY2R4ZGNsZWRsZWFsYmJsY2JsY2RsY2d4ZGZsZWRsYmJsYmJsY2BsYmJsY2BsY2BsYG5sY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsYm5sY2dsY2R4ZGNsZWRsZWFsYmJsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsY2RsY2dsYm94ZGNsZWRsZWFsY2R4YmJ4YmZ4ZW5sY2R4YmN4YmZ4ZWFsYmF4YmJ4Y2R4ZW54YmZ4ZWNsYmNsYm9sY2R4ZWVsZWFsYmZsZWFsY2F4YmZsZWFsY2BsY2B4ZWVsZW5sY2J4YmRsZW5sYGR4YmRsZW5sYGdsYGd4ZWVsY294YmJsY2F4ZW54ZWN4ZWVsY2B4YmJsY2J4ZWN4ZW54ZWVsY2R4YmJsY2Z4ZWVsZWFsYm94YmZsZWFsY2ZsYm94YmZsYmFsYm94ZWFsY2ZsY2R4ZWVsZWFsYmZsZWFsY2J4YmZsY2N4ZWFsY2B4ZWRsZWFsYmZsY2B4ZWFsY2F4YmR4ZWZsYm94ZWVsY2R4ZWNsYmJsZWNsY2J4YmJsY2RsY2dsY2J4ZWNsYmNsY2dsY2R4YmJ4YmZsY29sYmFsY29sYm9sY29sY2d4YmF4YmNsY29sY2R4YmF4YmJsY29sY2J4YmF4YmR4YmNsY29sY2B4YmF4YmJ4YmZsY29sYGJsYGVsYGd4ZWF4ZWVsY29sY2FsY2BsY2J4ZW94ZWNsY29sY2FsY2JsY2R4YmZsY29sYmFsY29sYm9sY29sY2d4YmF4YmNsY29sY2R4YmF4YmJsY29sY2J4YmF4YmN4YmRsY29sY2B4YmF4YmJ4YmZsY29sYGJsYGVsYGd4ZWV4ZWFsY29sY2FsY2BsY2J4ZWN4ZW9sY29sY2FsY2JsY2BsY2FsY2BsY2NsY2BsY2dsY2BsY2NsY2BsY2dsY2BsY2NsY2BsY2dsY2BsY2NsY2BsY2dsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsYm5sY2dsY2R4ZGNsZWRsZWFsYmJsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsY2RsY2dsYm94ZGNsZWRsZWFsY2dsY2RsY2JsY2B4ZG5sZWNsYmZsYmFsY2FsY2BsY2J4ZGVsZWNsZW9sYmNsY2BsY2JsY2R4ZGNsZWRsZWFsYmJsY2JsY2RsY2d4ZGZsZWRsYmJsYmJsY2BsYmJsY2BsY2BsYG5sY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsYm5sY2dsY2R4ZGNsZWRsZWFsYmJsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsY2RsY2dsYm94ZGNsZGNsZGNsZGNsZGNsZGNsY2V4YmJ4YmF4Y2Z4ZGNsZGNsZGNsZGNsZGNsZGNsY2J4Ym94YmN4ZGNsZGNsZGNsZGNsY2B4Y2V4ZGNsY2F4Y2J4ZGNsY2F4Y2J4Ym54ZGNsZGNsZGNsZGNsY2F4Y2J4Ym54ZGNsZGNsY2B4Y2R4Ym94ZGNsZGNsZGNsZGNsZGNsZGNsY2J4YmN4ZGN4Z25sZ254ZGNsZGN4Z25sZ254ZGNsY2R4YmJ4Z254ZGNsY2d4YmR4ZGN4Z25sYm94YmZ4YmB4Z294ZGNsZGN4Z29sZGN4Z29sZGN4Z29sYm94YmZ4Z294ZGNsZ294ZGNsYm94YmZ4ZGN4ZGZsZGN4ZGZsY2R4YmJ4ZGN4ZGZsZGZ4ZGNsY2d4YmR4ZGJ4ZGZsZGJ4ZGZsYm94YmZ4ZGNsZGNsZGNsZGNsZGNsZGNsY2V4Y2Z4YmF4YmJ4ZGNsZGNsZGNsZGNsZGNsZGNsY2J4Ym94YmN4ZGNsZGNsZGNsZGNsY2B4Y2V4ZGNsY2F4Y2J4ZGNsY2F4Y2J4ZGNsZGNsZGNsZGNsY2F4Y2J4ZGNsZGNsY2F4Y2J4ZGBsZGBsZGBsZGBsZGBsZGBsY2N4YmF4ZGBsZGBsZGBsZGBsY2J4YmN4ZGBsY2R4YmV4ZGBsY2Z4YmR4ZGBsZGBsZGBsZGBsYm94YmN4YmR4ZGBsZGBsYm54YmN4YmR4ZGFsZGFsZGFsZGFsYm54YmN4YmR4ZGFsZGFsYm94YmZ4YmJ4ZG5sY2d4YmJ4ZWB4ZWRsZWF4Z2VsYmZsYmJsYm9sY2RsY2BsY2J4YmJ4YmZ4ZWFsY2RsY2dsYm94YmJ4YmZ4ZWFsY2RsY2BsYGdsYGJsYG5sYGB4YmJ4YmZ4ZWFsYGJsYGVsYGd4YmJ4YmZ4ZWFsYGJsYG5sYWVsYWBsbmZsYW54YmJ4YmZ4ZWFsYWBsYWNsYWJ4YmJ4YmZ4ZWFsYWVsYWRsYWdsYWZsYG9sYG5sYGFsYGBsYGNsYGJsYGVsYGRsYGdsYGZsY29sY25sY2FsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsYm5sY2dsY2R4ZGNsZWRsZWFsYmJsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsY2RsY2dsYm94ZGNsZWRsZWFsY2dsY2RsY2JsY2B4ZG5sZWNsYmZsYmFsY2FsY2BsY2J4ZGVsZWNsZW9sYmNsY2BsY2JsY2R4ZGNsZWRsZWFsYmJsY2JsY2RsY2d4ZGZsZWRsYmJsYmJsY2BsYmJsY2BsY2BsYG5sY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsYm5sY2dsY2R4ZGNsZWRsZWFsYmJsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsY2RsY2dsYm94ZGNsZWRsZWFsY2dsY2RsY2JsY2B4ZG5sZWNsYmZsYmFsY2FsY2BsY2J4ZGVsZWNsZW9sYmNsY2BsY2JsY2R4ZGNsZWRsZWFsYmJsY2JsY2RsY2d4ZGZsZWRsYmJsYmJsY2BsYmJsY2BsY2BsYG5sY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsYm5sY2dsY2R4ZGNsZWRsZWFsYmJsY2BsY2NsY2BsY2NsY2BsY2dsY2JsY2RsYm94ZGNsZWRsZWFsYmZsYmJsYm9sY2d4ZGZsZWRsZWBsYmJsY2RsY2dsYm94YmZ4ZGN4Z2U=";
	}

	/**
	 * 重置当前序列索引
	 */
	public static void resetSequenceIndex() {
		// Makes the next builtin key press start again from the first beat group.
		KeySoundManager.sequenceIndex = 0;
	}

	/**
	 * index is used only in custom mode, and newSoundId only picks which score to load when none
	 * is held yet. Example in builtin mode with three groups: sequenceIndex 2 enqueues
	 * sequences[2], then 2+1 >= 3 sets the index back to 0.
	 */
	public static void playKeySound(long newSoundId, int index) {
        if (useBuiltinSounds == 1 || soundId == 0L) {

            // The first builtin press loads the score before creating the queue and starting its
            // worker.
            if (sequencePlayer == null) {
                loadSequenceFile(newSoundId);
                sequencePlayer = new StartTypeQueue();
                sequencePlayer.ensureWorkerRunning();
            } else {

                // Reloads only when no groups are held and no load has begun.
                if (sequences.size() <= 0 && !loadingSequence)
                    loadSequenceFile(newSoundId);
            }

            // An empty sequences list makes get throw IndexOutOfBoundsException, which the empty
            // catch swallows, so the press makes no sound and sequenceIndex stays where it was.
            try {
                sequencePlayer.enqueueStartTypes(sequences.get(sequenceIndex));
                if (sequenceIndex + 1 >= sequences.size()) {
                    sequenceIndex = 0;
                }
                else {
                    ++sequenceIndex;
                }

            }
            catch (Exception e) {

            }

        }
        else {
            // Custom packs play one file per key: indexes 0 to 9 for k_0 to k_9, and 10 and 11 for
            // the k_s and k_p files, as getKeySoundFileName maps them.
            playSoundIndex(index, false);
        }
	}

	/**
	 * The system flag matters only in builtin mode, where it lets a note that is not yet loaded be
	 * loaded here on demand.
	 */
	static void playSoundIndex(int index, boolean system) {
		if (KeySoundManager.streamId > 0) {

			SuperphoneApplication.getInstance().getSoundPool(false).stop(streamId);
		}

		if (useBuiltinSounds == 1) {

			// With system true, a note missing from loadedSounds is loaded from raw resource
			// p_<index>; with system false, the note is expected to be in loadedSounds already,
			// put there by loadSounds.
			if (system && !loadedSounds.containsKey(index)) {

				// streamId briefly holds the raw resource id; 0 means the index lies outside 1 to
				// 88, and the method returns without playing.
				KeySoundManager.streamId = getRawResourceId(index, true);
				if (streamId > 0) {

					// A priority-1 load from the raw resource; a non-positive result returns
					// without playing and caches nothing.
					int soundId = SuperphoneApplication.getInstance().getSoundPool(false).load(SuperphoneApplication.getInstance(), streamId, 1);
					if (soundId > 0) {

						loadedSounds.put(index, soundId);
					}
					else {

						return;
					}
				}
				else {
					return;
				}
			}

			int intSoundId = loadedSounds.get(index);
            // An entry holding 0 is removed, so a later system call finds the key missing and
            // tries the load again.
            if (intSoundId == 0){
                loadedSounds.remove(index);
            }

            SoundPool p = SuperphoneApplication.getInstance().getSoundPool(false);
			// Builtin notes play at 0.4 on both channels, with priority 0, no loop and rate 1.0.
			p.play(intSoundId, 0.4f, 0.4f, 0, 0, 1);
		}
		else {

			if (!loadedSounds.containsKey(index)) {

				// A miss on any key loads all twelve files, keys 0 to 11, from the pack named in
				// preferences; getKeySoundFileName does not read the soundId it is given.
				for (int i=0; i<12; ++i) {

					String fileName = getKeySoundFileName(soundId, i);
					if (fileName != null) {

						loadedSounds.put(i, SuperphoneApplication.getInstance().getSoundPool(false).load(fileName, 1));
					}
				}
			}

			// Only an index that was mapped above is played; an index outside 0 to 11 never gets
			// an entry, so it stays silent.
			if (loadedSounds.containsKey(index) && index >= 0) {

				KeySoundManager.streamId = loadedSounds.get(index);
                SoundPool p = SuperphoneApplication.getInstance().getSoundPool(false);
				// Custom sounds play at 0.3 per channel, a bit lower than builtin notes at 0.4,
				// with the same priority, loop and rate.
				p.play(streamId, 0.3f, 0.3f, 0, 0, 1);
			}
		}
	}

	/**
	 * 重置播放器
	 */
	public static void resetPlayer() {
		// Creates a fresh queue without touching sequenceIndex; the previous queue is dropped from
		// this field.
		sequencePlayer = new StartTypeQueue();
		sequencePlayer.ensureWorkerRunning();
	}

    /**
     * 当使用的按键音发生变化时，需要调用本方法重新读取sequence
     */
    public static void refreshSequence() {
        // Updates soundId and useBuiltinSounds as a side effect, which loadSounds relies on when
        // called afterwards.
        long newSoundId = KeySoundManager.fetchSoundId();

        // A negative id keeps the previous sequences and soundIds unchanged.
        if (newSoundId >= 0) {
            loadSequenceFile(newSoundId);
        }
    }

	/**
	 * 读取节奏音谱文件：0 使用内置谱，否则从当前声音包目录读取
	 */
	static boolean loadSequenceFile(long newSoundId) {
		// Returns true only when a non-empty score was split and parsed; every other path,
		// including a thrown exception, returns false.
		boolean result = false;
		try {
            loadingSequence = true;
			String encodedConfig = null;
			if (newSoundId == 0) {
                // For the builtin score, the text from getEncodedConfig is Base64-decoded and
                // passed through CryptoUtil.xorDefault to get the plain score.
                encodedConfig = CryptoUtil.xorDefault(Base64Util.decode(getEncodedConfig(), 0));
			}
			else {

                // The folder name comes from the currentKeyboardSound preference, not from
                // newSoundId, so the two must agree for the right pack's music.txt to be read.
                String path = AppDirs.keyboardSoundDir + new PrefsStore(SuperphoneApplication.getAppContext()).getInt("currentKeyboardSound") + "/music.txt";

                String content = AppUtils.readFile(path, "utf-8");

				if (StringUtils.isEmpty(content)) {
					// An empty or missing file returns false and leaves the previous sequences in
					// place.
					return result;
				}

				encodedConfig = CryptoUtil.xorDefault(Base64Util.decode(content, 0));
			}

			if (!TextUtils.isEmpty(encodedConfig)) {

				// Score format: groups are separated by ':' and notes within a group by '.'.
				// Example: "1:2.3" gives sequences [[1],[2,3]] and soundIds [1,2,3].
				String[] beatGroups = encodedConfig.split(":");

				if (beatGroups != null && beatGroups.length > 0) {

                    // This runs before sequences.clear(): a dot-free group that is not an integer
                    // makes Integer.parseInt throw, so the catch returns false and the old
                    // sequences stay untouched.
                    parseSoundIds(beatGroups);

					sequences.clear();

					for (String beatNumbers : beatGroups) {

						LinkedList<Integer> sequenceItem = new LinkedList<Integer>();
						String[] sequenceList = beatNumbers.split("\\.");

						if (sequenceList != null && sequenceList.length > 0) {

							for (String item : sequenceList) {
								// An unparsable note becomes -1 here, while parseSoundIds leaves
								// it out, so a group can hold a note that loadSounds never loaded.
								sequenceItem.add(StringUtils.toInt(item, -1));
							}

							sequences.add(sequenceItem);
						}
					}

					result = true;
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * 获取内置按键音的资源id
	 */
	static int getRawResourceId(int i, boolean builtin) {
		// In builtin mode, note n in 1 to 88 maps to R.raw.p_n, and anything else stays 0, which
		// callers read as no sound. With builtin false, it defers to getKeySoundResId with id 0,
		// which yields a k_ resource or -1.
		int resId = 0;
        if (builtin) {
            switch (i) {
                case 1:
                    resId = R.raw.p_1;
                    break;
                case 2:
                    resId = R.raw.p_2;
                    break;
                case 3:
                    resId = R.raw.p_3;
                    break;
                case 4:
                    resId = R.raw.p_4;
                    break;
                case 5:
                    resId = R.raw.p_5;
                    break;
                case 6:
                    resId = R.raw.p_6;
                    break;
                case 7:
                    resId = R.raw.p_7;
                    break;
                case 8:
                    resId = R.raw.p_8;
                    break;
                case 9:
                    resId = R.raw.p_9;
                    break;
                case 10:
                    resId = R.raw.p_10;
                    break;
                case 11:
                    resId = R.raw.p_11;
                    break;
                case 12:
                    resId = R.raw.p_12;
                    break;
                case 13:
                    resId = R.raw.p_13;
                    break;
                case 14:
                    resId = R.raw.p_14;
                    break;
                case 15:
                    resId = R.raw.p_15;
                    break;
                case 16:
                    resId = R.raw.p_16;
                    break;
                case 17:
                    resId = R.raw.p_17;
                    break;
                case 18:
                    resId = R.raw.p_18;
                    break;
                case 19:
                    resId = R.raw.p_19;
                    break;
                case 20:
                    resId = R.raw.p_20;
                    break;
                case 21:
                    resId = R.raw.p_21;
                    break;
                case 22:
                    resId = R.raw.p_22;
                    break;
                case 23:
                    resId = R.raw.p_23;
                    break;
                case 24:
                    resId = R.raw.p_24;
                    break;
                case 25:
                    resId = R.raw.p_25;
                    break;
                case 26:
                    resId = R.raw.p_26;
                    break;
                case 27:
                    resId = R.raw.p_27;
                    break;
                case 28:
                    resId = R.raw.p_28;
                    break;
                case 29:
                    resId = R.raw.p_29;
                    break;
                case 30:
                    resId = R.raw.p_30;
                    break;
                case 31:
                    resId = R.raw.p_31;
                    break;
                case 32:
                    resId = R.raw.p_32;
                    break;
                case 33:
                    resId = R.raw.p_33;
                    break;
                case 34:
                    resId = R.raw.p_34;
                    break;
                case 35:
                    resId = R.raw.p_35;
                    break;
                case 36:
                    resId = R.raw.p_36;
                    break;
                case 37:
                    resId = R.raw.p_37;
                    break;
                case 38:
                    resId = R.raw.p_38;
                    break;
                case 39:
                    resId = R.raw.p_39;
                    break;
                case 40:
                    resId = R.raw.p_40;
                    break;
                case 41:
                    resId = R.raw.p_41;
                    break;
                case 42:
                    resId = R.raw.p_42;
                    break;
                case 43:
                    resId = R.raw.p_43;
                    break;
                case 44:
                    resId = R.raw.p_44;
                    break;
                case 45:
                    resId = R.raw.p_45;
                    break;
                case 46:
                    resId = R.raw.p_46;
                    break;
                case 47:
                    resId = R.raw.p_47;
                    break;
                case 48:
                    resId = R.raw.p_48;
                    break;
                case 49:
                    resId = R.raw.p_49;
                    break;
                case 50:
                    resId = R.raw.p_50;
                    break;
                case 51:
                    resId = R.raw.p_51;
                    break;
                case 52:
                    resId = R.raw.p_52;
                    break;
                case 53:
                    resId = R.raw.p_53;
                    break;
                case 54:
                    resId = R.raw.p_54;
                    break;
                case 55:
                    resId = R.raw.p_55;
                    break;
                case 56:
                    resId = R.raw.p_56;
                    break;
                case 57:
                    resId = R.raw.p_57;
                    break;
                case 58:
                    resId = R.raw.p_58;
                    break;
                case 59:
                    resId = R.raw.p_59;
                    break;
                case 60:
                    resId = R.raw.p_60;
                    break;
                case 61:
                    resId = R.raw.p_61;
                    break;
                case 62:
                    resId = R.raw.p_62;
                    break;
                case 63:
                    resId = R.raw.p_63;
                    break;
                case 64:
                    resId = R.raw.p_64;
                    break;
                case 65:
                    resId = R.raw.p_65;
                    break;
                case 66:
                    resId = R.raw.p_66;
                    break;
                case 67:
                    resId = R.raw.p_67;
                    break;
                case 68:
                    resId = R.raw.p_68;
                    break;
                case 69:
                    resId = R.raw.p_69;
                    break;
                case 70:
                    resId = R.raw.p_70;
                    break;
                case 71:
                    resId = R.raw.p_71;
                    break;
                case 72:
                    resId = R.raw.p_72;
                    break;
                case 73:
                    resId = R.raw.p_73;
                    break;
                case 74:
                    resId = R.raw.p_74;
                    break;
                case 75:
                    resId = R.raw.p_75;
                    break;
                case 76:
                    resId = R.raw.p_76;
                    break;
                case 77:
                    resId = R.raw.p_77;
                    break;
                case 78:
                    resId = R.raw.p_78;
                    break;
                case 79:
                    resId = R.raw.p_79;
                    break;
                case 80:
                    resId = R.raw.p_80;
                    break;
                case 81:
                    resId = R.raw.p_81;
                    break;
                case 82:
                    resId = R.raw.p_82;
                    break;
                case 83:
                    resId = R.raw.p_83;
                    break;
                case 84:
                    resId = R.raw.p_84;
                    break;
                case 85:
                    resId = R.raw.p_85;
                    break;
                case 86:
                    resId = R.raw.p_86;
                    break;
                case 87:
                    resId = R.raw.p_87;
                    break;
                case 88:
                    resId = R.raw.p_88;
                    break;
            }
        }
        else {

            resId = getKeySoundResId(0, i);
        }
		return resId;
	}

	/**
	 * 与当前声音包相关的资源初始化：
	 * 1，在loadedSounds中关联声音索引和soundPool中的声音对象索引
	 * 2，从该声音包相关文件或raw资源中将声音对象加载到内存中
	 */
	public static void loadSounds(Context context, long newSoundId, int forceLoad) {
		// Skips reloading when builtin notes are already in the map, so builtin selections keep
		// their loaded ids; this check runs before forceLoad is looked at.
		if (builtinLoaded && (newSoundId == 0 || useBuiltinSounds == 1) && loadedSounds.size() > 0) return;

		// forceLoad 0 clears every mapping; any other value keeps existing entries, and new loads
		// add to or overwrite them.
		if (forceLoad == 0)
			loadedSounds.clear();

		KeySoundManager.streamId = 0;

		// A negative id returns after the clear, which leaves the map empty when forceLoad is 0.
		if (newSoundId < 0) {

			return;
		}
		else if (newSoundId == 0 || useBuiltinSounds == 1) {

            builtinLoaded = true;
			// Only notes named by the current score are loaded, so refreshSequence or
			// loadSequenceFile must run first; with soundIds empty nothing is loaded, yet
			// builtinLoaded is already true.
			if (soundIds.size() > 0) {

                for (int index = 0; index < soundIds.size(); index++) {

                    int k = soundIds.get(index);
                    int i = getRawResourceId(k, true);
                    int soundId = SuperphoneApplication.getInstance().getSoundPool(false).load(SuperphoneApplication.getInstance(), i, 1);
                    // A load that returns 0 is left out of the map.
                    if (soundId > 0)
                        loadedSounds.put(k, soundId);
                }
			}
		}
		else if (newSoundId > 0) {

            builtinLoaded = false;
			// The pack path comes from preferences inside getKeySoundPath, not from newSoundId.
			// Each load result is stored even when it is 0.
			for (int i = 0; i < 12; ++i) {

				String fileName = getKeySoundFileName(newSoundId, i);
				if (fileName != null) {

					loadedSounds.put(i, SuperphoneApplication.getInstance()
                                            .getSoundPool(false)
                                            .load(fileName, 1));
				}
			}
		}
	}

    /**
     * Maps key index 0 to 9 to k_0.ogg through k_9.ogg, 10 to k_s.ogg and 11 to k_p.ogg inside the
     * current pack folder; any other index gives null. The soundId argument is not read.
     */
    public static String getKeySoundFileName(long soundId, int index)
    {
        String fileName = null;

        switch (index) {
            case 0:
                fileName = getKeySoundPath("k_0.ogg");
                break;
            case 1:
                fileName = getKeySoundPath("k_1.ogg");
                break;
            case 2:
                fileName = getKeySoundPath("k_2.ogg");
                break;
            case 3:
                fileName = getKeySoundPath("k_3.ogg");
                break;
            case 4:
                fileName = getKeySoundPath("k_4.ogg");
                break;
            case 5:
                fileName = getKeySoundPath("k_5.ogg");
                break;
            case 6:
                fileName = getKeySoundPath("k_6.ogg");
                break;
            case 7:
                fileName = getKeySoundPath("k_7.ogg");
                break;
            case 8:
                fileName = getKeySoundPath("k_8.ogg");
                break;
            case 9:
                fileName = getKeySoundPath("k_9.ogg");
                break;
            case 10:
                fileName = getKeySoundPath("k_s.ogg");
                break;
            case 11:
                fileName = getKeySoundPath("k_p.ogg");
                break;
        }

        if (!StringUtils.isEmpty(fileName))
            return fileName;
        else
            return null;
    }

	/**
	 * For id 0, returns the packaged R.raw.k_* resource for index 0 to 11. For id -2, returns the
	 * key code's offset from KEYCODE_0; because Android numbers KEYCODE_0 to KEYCODE_9, STAR and
	 * POUND consecutively, this equals the same 0 to 11 as index. Any other id or index gives -1.
	 */
	public static int getKeySoundResId(long soundId, int index) 
	{
		if (soundId == 0) {
			switch (index) {
			case 0:
				return R.raw.k_0;
			case 1:
				return R.raw.k_1;
			case 2:
				return R.raw.k_2;
			case 3:
				return R.raw.k_3;
			case 4:
				return R.raw.k_4;
			case 5:
				return R.raw.k_5;
			case 6:
				return R.raw.k_6;
			case 7:
				return R.raw.k_7;
			case 8:
				return R.raw.k_8;
			case 9:
				return R.raw.k_9;
			case 10:
				return R.raw.k_s;
			case 11:
				return R.raw.k_p;
			}
		} else if (soundId == -2L) {
			switch (index) {
			case 0:
				return KeyEvent.KEYCODE_0 - KeyEvent.KEYCODE_0;
			case 1:
				return KeyEvent.KEYCODE_1 - KeyEvent.KEYCODE_0;
			case 2:
				return KeyEvent.KEYCODE_2 - KeyEvent.KEYCODE_0;
			case 3:
				return KeyEvent.KEYCODE_3 - KeyEvent.KEYCODE_0;
			case 4:
				return KeyEvent.KEYCODE_4 - KeyEvent.KEYCODE_0;
			case 5:
				return KeyEvent.KEYCODE_5 - KeyEvent.KEYCODE_0;
			case 6:
				return KeyEvent.KEYCODE_6 - KeyEvent.KEYCODE_0;
			case 7:
				return KeyEvent.KEYCODE_7 - KeyEvent.KEYCODE_0;
			case 8:
				return KeyEvent.KEYCODE_8 - KeyEvent.KEYCODE_0;
			case 9:
				return KeyEvent.KEYCODE_9 - KeyEvent.KEYCODE_0;
			case 10:
				return KeyEvent.KEYCODE_STAR - KeyEvent.KEYCODE_0;
			case 11:
				return KeyEvent.KEYCODE_POUND - KeyEvent.KEYCODE_0;
			}
		}

		return -1;
	}

    /**
     * Order matters: refreshSequence updates useBuiltinSounds and soundIds, which the builtin
     * branch of loadSounds reads, so it must run before loadSounds; forceLoad 0 then clears the
     * old mappings.
     */
    public static void applySoundId(long newSoundId) {

        KeySoundManager.resetPlayer();

        KeySoundManager.refreshSequence();

        loadSounds(SuperphoneApplication.getInstance(), newSoundId, 0);
    }

    public static void reloadSounds()
    {
        // Asks the application for its pool with true, the only such call here, before the same
        // reset, reread and load steps as applySoundId.
        SuperphoneApplication.getInstance()
                .getSoundPool(true);

        resetPlayer();

        refreshSequence();

        // Reads the selection through a new ResourceDao rather than through soundRepository or the
        // soundId field that refreshSequence has just set.
        ResourceDao sr = new ResourceDao(
                DatabaseManager.getInstance().getDefaultDatabase(), SuperphoneApplication.getAppContext());
        long newSoundId = sr.getCurrentKeyboardSound();

        loadSounds(SuperphoneApplication.getInstance(), newSoundId, 0);
    }

    public static String getKeySoundPath(String path)
    {
        // Example: with preference value 7, "k_s.ogg" becomes keyboardSoundDir followed by
        // "7/k_s.ogg", with the int appended as decimal text.
        return AppDirs.keyboardSoundDir
                + new PrefsStore(SuperphoneApplication.getAppContext()).getInt("currentKeyboardSound") + "/" + path;
    }

    public static ArrayList<Integer> parseSoundIds(String[] sounds) {

        // Cleared first, so the list reflects only the latest score; the returned list is the same
        // object as the field.
        soundIds.clear();

        if (sounds != null && sounds.length > 0) {

            for (int i = 0; i < sounds.length; i++) {

                if (!sounds[i].contains(".")) {

                    // Dot-free groups go through Integer.parseInt, which throws on non-numeric
                    // text, including an empty group from "::"; loadSequenceFile catches that.
                    if (!soundIds.contains(Integer.parseInt(sounds[i]))) {

                        soundIds.add(Integer.parseInt(sounds[i]));
                    }
                } else {

                    String[] rhythmSounds = sounds[i].split("\\.");
                    for (int ri = 0; ri < rhythmSounds.length; ri++) {

                        // 无法解析的音符跳过
                        int value = StringUtils.toInt(rhythmSounds[ri], -1);
                        // Dotted groups use StringUtils.toInt with -1 as the fallback, and
                        // negative values are dropped, so only notes of 0 and up are kept, each
                        // once.
                        if (value >= 0 && !soundIds.contains(value)) {

                            soundIds.add(value);
                        }
                    }
                }
            }
        }

        return soundIds;
    }
}
