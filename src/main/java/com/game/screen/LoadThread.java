/*
 * Loads game data on a background thread while moving LoadingScreen.progress from 0 to 100, so the
 * screen can switch away once it reaches 100. Each loop pass increments progress and then runs the
 * work tied to the new value: sound setup, sprites, the data.bin tables, layout, the archive, and
 * then resources. Some steps jump progress forward, so the values in between do nothing. The
 * tables in data.bin are read in a fixed file order into static Tables fields.
 */
package com.game.screen;

import com.engine.core.Resources;
import com.engine.data.Tables;
import com.engine.io.Archive;
import com.engine.sprite.SpriteBank;
import com.engine.ui.Layout;
import com.game.Game;
import com.game.sound.SoundPlayer;
import com.game.util.Geometry;

import java.io.DataInputStream;

final class LoadThread extends Thread {
    /**
     * The screen whose progress field this thread both drives and tests; LoadingScreen.update
     * leaves the screen once the value reaches 100.
     */
    final LoadingScreen owner;

    LoadThread(LoadingScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            // Each pass increments progress first and then runs the step for the new value, so
            // steps run in rising order. Values with no step, such as 4 to 7, pass straight
            // through. The jumps at 9, 50 and 80 set progress to 48, 75 and 95, so the next values
            // run are 49, 76 and 96.
            while (owner.progress < 100) {
                ++owner.progress;
                if (owner.progress == 1) {
                    Game.soundPlayer = SoundPlayer.getInstance();
                    // Music and sound effects both follow the single sound setting, which is read
                    // once here.
                    SoundPlayer.getInstance().musicEnabled = Game.settings.isSoundOn();
                    SoundPlayer.getInstance().soundEnabled = Game.settings.isSoundOn();
                } else if (owner.progress == 2) {
                    SpriteBank.load();
                } else if (owner.progress == 3) {
                    // A failure anywhere in this block is printed and loading goes on to the next
                    // step. Any tables already stored before the failure are kept.
                    try (DataInputStream stream = Geometry.openStream("data/data.bin")) {
                        // The file starts with three blocks, each preceded by its length as an
                        // int, and these are skipped. The int after them is read and thrown away.
                        stream.skip(stream.readInt());
                        stream.skip(stream.readInt());
                        stream.skip(stream.readInt());
                        stream.readInt();
                        // Each group table is stored as a short count of groups, then a short
                        // count of entries per group, then a fixed number of shorts per entry,
                        // which is four in this table.
                        short groupCount = stream.readShort();
                        short[][][] groups = new short[groupCount][][];
                        for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
                            short entryCount = stream.readShort();
                            short[][] entries = new short[entryCount][];
                            for (int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
                                entries[entryIndex] = new short[]{stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort()};
                            }
                            groups[groupIndex] = entries;
                        }
                        Tables.bulletPatterns = groups;
                        groupCount = stream.readShort();
                        groups = new short[groupCount][][];
                        for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
                            short entryCount = stream.readShort();
                            short[][] entries = new short[entryCount][];
                            for (int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
                                short[] values = new short[14];
                                values[0] = stream.readShort();
                                values[1] = stream.readShort();
                                values[2] = stream.readShort();
                                values[3] = stream.readShort();
                                values[4] = stream.readShort();
                                // Degrees are turned into a 256-step angle.
                                if (values[4] < 0) {
                                    values[4] = (short)(values[4] + 360);
                                }
                                // Example: -90 first becomes 270, then 256 - 270*256/360 = 256 -
                                // 192 = 64. An input of 0 becomes 256. The division is integer
                                // division and truncates.
                                values[4] = (short)(256 - values[4] * 256 / 360);
                                values[5] = stream.readShort();
                                values[6] = stream.readShort();
                                values[7] = stream.readShort();
                                values[8] = stream.readShort();
                                values[9] = stream.readShort();
                                values[10] = stream.readShort();
                                values[11] = stream.readShort();
                                values[12] = stream.readShort();
                                values[13] = stream.readShort();
                                entries[entryIndex] = values;
                            }
                            groups[groupIndex] = entries;
                        }
                        Tables.bulletTypes = groups;
                        groupCount = stream.readShort();
                        groups = new short[groupCount][][];
                        for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
                            short entryCount = stream.readShort();
                            short[][] entries = new short[entryCount][];
                            for (int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
                                entries[entryIndex] = new short[]{stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort()};
                            }
                            groups[groupIndex] = entries;
                        }
                        Tables.spawnLists = groups;
                        groupCount = stream.readShort();
                        short[][] dataRows = new short[groupCount][];
                        for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
                            // The stored count is doubled, so a count of 3 reads 6 signed bytes,
                            // each widened to a short.
                            int valueCount = stream.readShort() << 1;
                            short[] values = new short[valueCount];
                            for (int valueIndex = 0; valueIndex < valueCount; ++valueIndex) {
                                values[valueIndex] = stream.readByte();
                                dataRows[groupIndex] = values;
                            }
                        }
                        Tables.moveTables = dataRows;
                        groupCount = stream.readShort();
                        groups = new short[groupCount][][];
                        for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
                            short entryCount = stream.readShort();
                            short[][] entries = new short[entryCount][];
                            for (int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
                                // Route entries are three shorts each, and this is the last table
                                // read from the file.
                                entries[entryIndex] = new short[]{stream.readShort(), stream.readShort(), stream.readShort()};
                            }
                            groups[groupIndex] = entries;
                        }
                        Tables.routeTables = groups;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (owner.progress != 4 && owner.progress != 5 && owner.progress != 6 && owner.progress != 7) {
                    if (owner.progress == 8) {
                        Layout.load();
                        Layout.build();
                    } else if (owner.progress == 9) {
                        // This step reads into SpriteBank.entries and SpriteBank.images, and step
                        // 2 runs SpriteBank.load before it.
                        Archive.load("data/a.bin", Game.assets, SpriteBank.entries, SpriteBank.images);
                        Archive.unpack(SpriteBank.images);
                        owner.progress = 48;
                    } else if (owner.progress == 50) {
                        Resources.preload();
                        owner.progress = 75;
                    } else if (owner.progress == 80) {
                        owner.progress = 95;
                    } else if (owner.progress == 99) {
                        // This is the last step with work; the next increment reaches 100 and ends
                        // the loop and the thread.
                        Resources.prepare();
                        Resources.build();
                        Game.resourcesLoaded = true;
                        Resources.start();
                        Resources.finish();
                    }
                }
            }
        } catch (Exception exception) {
            // An exception outside step 3 ends the whole loop with progress still below 100, so
            // the progress >= 100 test in LoadingScreen.update never holds.
            exception.printStackTrace();
        }
    }
}
