/*
 * Detects a shake as two bursts along x with a short stillness between them, taking one three-axis
 * sample per dochecking call. dochecking returns true only on the call that completes the pattern.
 * Every tenth call, a window of ten samples that barely vary is averaged into a resting base, and
 * each sample is then measured as its absolute distance from that base. shake_state steps through
 * first burst, stillness, second burst and stillness, and timeouts send it back to a guard state.
 * All state is static, so every caller shares one detector fed by one ordered sample stream.
 */
package com.branofen.production.Module.Shake;

import android.app.Activity;

public class Shake extends Activity {


    /**
     * All durations are milliseconds compared against System.currentTimeMillis: STAGE13 limits
     * both still stages, STAGE2 limits the second burst, and GUARD sets the quiet wait before the
     * detector re-arms.
     */
    static long STAGE13_TIMEOUT = 500L;
    static long STAGE2_TIMEOUT = 700L;
    static long GUARD_TIME = 250L;
    static long ACTIVE_TIME1 = 45L;
    static long ACTIVE_TIME2 = 25L;
    static long STILL_TIME1 = 75L;
    static long STILL_TIME2 = 100L;

    /**
     * -10 marks that no base has been found yet; until a base exists, every deviation is forced to
     * 0, so nothing can trigger.
     */
    static double baseX = -10.;
    static double baseY = -10.;
    static double baseZ = -10.;
    static double peek_x, peek_y, peek_z ;
    static double peek_first_lobe, peek_second_lobe ;
    /**
     * Starts at 0 as an int default, so the first calls enter the first burst stage directly; -1
     * is the guard state.
     */
    static int shake_state;
    /**
     * NOISE_LEVEL and REF_LEVEL are recomputed from each first-burst peak, while TRICKER_LEVEL
     * stays the fixed threshold for starting a burst.
     */
    static double NOISE_LEVEL = 20;
    static double REF_LEVEL = 20;
    static double TRICKER_LEVEL = 20;
    static int active_cnt = 0;
    /**
     * st_stamp times the current run of burst or stillness and is reset when that run breaks;
     * enter_stamp marks entry into a stage for its timeout.
     */
    static long st_stamp, enter_stamp;

    static double[] xBuf = new double[10];
    static double[] yBuf = new double[10];
    static double[] zBuf = new double[10];
    static int buf_index = 0;


    public static boolean dochecking(double divx, double divy, double divz) {

        final double LEVEL = TRICKER_LEVEL;

        xBuf[buf_index] = divx;
        yBuf[buf_index] = divy;
        zBuf[buf_index] = divz;
        buf_index++;

        if(buf_index >= 10){
            buf_index = 0;
            double sumX = xBuf[0];
            double sumY = yBuf[0];
            double sumZ = zBuf[0];

            // Stops at the first sample that differs from sample 0 by 0.2 or more on any axis.
            // Only a full pass reaches i == 9 with all ten values summed, so a base comes only
            // from a window that stays within 0.2 of its first sample. Example: x values from 1.0
            // to 1.15 give their mean as baseX.
            for(int i=1;i<=9;i++) {
                if(Math.abs(xBuf[i] - xBuf[0])>=0.2) break;
                sumX += xBuf[i];
                if(Math.abs(yBuf[i] - yBuf[0])>=0.2) break;
                sumY += yBuf[i];
                if(Math.abs(zBuf[i] - zBuf[0])>=0.2) break;
                sumZ += zBuf[i];

            if( i == 9) { ////// find stable base value
                // Both branches store the same mean, and only the first base found is logged; each
                // later stable window replaces the base, so it follows slow drift.
                if(baseX == -10) {
                    baseX = sumX / (i + 1);
                    baseY = sumY / (i + 1);
                    baseZ = sumZ / (i + 1);
                    System.out.println("Found new base = " + baseX + "," + baseY + "," + baseZ);
                } else {
                    baseX = sumX / (i + 1);
                    baseY = sumY / (i + 1);
                    baseZ = sumZ / (i + 1);
                }

            }
            }

        }

        if(baseX != -10.) {
            divx = Math.abs(divx - baseX);
            divy = Math.abs(divy - baseY);
            divz = Math.abs(divz - baseZ);
        } else {
            divx = 0;
            divy = 0;
            divz = 0;
        }

        // Guard state: waits for every axis to drop below LEVEL with more than GUARD_TIME passed
        // since st_stamp, then clears all peaks and arms the first burst. Motion here does not
        // reset st_stamp.
        if(shake_state == -1) {
            if(divx < LEVEL && divy < LEVEL && divz < LEVEL) {
                if(System.currentTimeMillis() - st_stamp > GUARD_TIME) {
                    shake_state = 0;

                    active_cnt = 0;
                    peek_x = 0;
                    peek_y = 0;
                    peek_z = 0;

                    peek_first_lobe = 0;
                    peek_second_lobe =0;

                    enter_stamp = System.currentTimeMillis();
                    st_stamp = System.currentTimeMillis();
                    System.out.println("Goto step 0");
                }
            }
            return false;
        }

        switch (shake_state) {
            // First burst: x must stay above LEVEL without a break, and any sample at or below it
            // restarts the timer. Its peak sets the later thresholds; for example, a peak of 40
            // gives NOISE_LEVEL 24 and REF_LEVEL 28. This stage has no timeout.
            case 0: //active 1
                if(divx > LEVEL) {
                    if(divx > peek_x) {
                        peek_x = divx;
                        peek_first_lobe = divx;
                        NOISE_LEVEL = peek_x*0.6;
                        REF_LEVEL = peek_x*0.7;
                        System.out.println("Found peek_x = " + divx  + " NOISE_LEVEL = "+NOISE_LEVEL + " REF_LEVEL = " + REF_LEVEL);
                    }
                    if(divz > peek_z) {
                        peek_z = divz;
                        System.out.println("Found peek_z = " + divz);
                    }
                } else {
                    st_stamp = System.currentTimeMillis();
                    break;
                }
                System.out.println("Active time = "+(System.currentTimeMillis() - st_stamp));
                if(System.currentTimeMillis() - st_stamp >= ACTIVE_TIME1) {
                    // The burst must be mainly along x: a z peak of 1.2 times the x peak or more
                    // restarts the timer instead of advancing.
                    if(peek_z < peek_x * 1.2) {
                        shake_state = 1;
                        enter_stamp = System.currentTimeMillis();
                        st_stamp = System.currentTimeMillis();
                        System.out.println("Goto step " + shake_state + " active time = "+(System.currentTimeMillis() - st_stamp) + " PeekX = " + peek_x);
                    }
                    else {
                        st_stamp = System.currentTimeMillis();
                        System.out.println("DivZ is over = "+ divz );
                    }

                }
                break;

            // First stillness: every axis must stay below NOISE_LEVEL for more than STILL_TIME1
            // within STAGE13_TIMEOUT of entering, and a louder sample restarts the count.
            case 1: // check still stage
                if(System.currentTimeMillis() - enter_stamp > STAGE13_TIMEOUT) {
                    st_stamp = System.currentTimeMillis();
                    shake_state = -1;
                    System.out.println("Goto step -1 over time stage1 = "+(System.currentTimeMillis()-enter_stamp));
                    break;
                }
                if (divx >= NOISE_LEVEL || divy >= NOISE_LEVEL || divz >= NOISE_LEVEL) {
                    st_stamp = System.currentTimeMillis();
                    break;
                }

                if(System.currentTimeMillis() - st_stamp > STILL_TIME1) {
                    System.out.println("Goto step 2 still time = "+(System.currentTimeMillis() - st_stamp));
                    shake_state = 2;
                    enter_stamp = System.currentTimeMillis();
                    st_stamp = System.currentTimeMillis();
                    // The x and z peaks are cleared so the second burst is measured on its own,
                    // while peek_first_lobe is kept for the final comparison.
                    peek_second_lobe = 0;
                    peek_x = 0;
                    peek_y = 0;
                    peek_z = 0;
                }
                break;

            // Second burst: x must stay at or above REF_LEVEL, 0.7 of the first peak, for more
            // than ACTIVE_TIME2 and before STAGE2_TIMEOUT; a z peak above 1.2 times the x peak
            // abandons the shake.
            case 2: // active 2
                if(System.currentTimeMillis() - enter_stamp > STAGE2_TIMEOUT) {
                    st_stamp = System.currentTimeMillis();
                    shake_state = -1;
                    System.out.println("Goto step -1 over time stage2 = "+(System.currentTimeMillis()-enter_stamp));
                    break;
                }
                if(divx >= REF_LEVEL) {
                    if(divx > peek_x) {
                        peek_x = divx;
                        peek_second_lobe = divx;
                        System.out.println("Found peek_x = " + divx);
                    }
                    if(divz > peek_z) {
                        peek_z = divz;
                        System.out.println("Found peek_z = " + divz);
                    }
                } else {
                    st_stamp = System.currentTimeMillis();
                    break;
                }

                System.out.println("Active time = "+(System.currentTimeMillis() - st_stamp));

                if(System.currentTimeMillis() - st_stamp > ACTIVE_TIME2) {

                    if(peek_z > peek_x * 1.2) {
                        System.out.println("Go back to step -1 z > x  peek_x = "+peek_x + " peek_z = " + peek_z);
                        st_stamp = System.currentTimeMillis();
                        shake_state = -1;
                    }
                    else {
                        shake_state = 3;
                        enter_stamp = System.currentTimeMillis();
                        st_stamp = System.currentTimeMillis();
                        System.out.println("Goto step " + shake_state + " active time = "+(System.currentTimeMillis() - st_stamp) + " PeekX = " + peek_x);
                    }
                }
                break;

            case 3: // still 2
                if(System.currentTimeMillis() - enter_stamp > STAGE13_TIMEOUT) {
                    st_stamp = System.currentTimeMillis();
                    shake_state = -1;
                    System.out.println("Goto step -1 over time stage3 = "+(System.currentTimeMillis()-enter_stamp));
                    break;
                }
                // x at or above REF_LEVEL restarts the still timer, while a sample between
                // NOISE_LEVEL and REF_LEVEL only skips the check and leaves the timer running.
                if (divx >= REF_LEVEL) {
                    st_stamp = System.currentTimeMillis();
                    break;
                }
                if (divx >= NOISE_LEVEL || divy >= NOISE_LEVEL || divz >= NOISE_LEVEL) {
                    break;
                }
                if(System.currentTimeMillis() - st_stamp > STILL_TIME2) {
                    // larger of the two lobes
                    double peek_max = peek_first_lobe;
                    if(peek_second_lobe > peek_max) {
                        peek_max = peek_second_lobe;
                    }
                    // Since the second lobe is at least 0.7 of the first, this fails only when the
                    // second lobe is more than twice the first. For example, 40 then 90 gives
                    // 50/90, about 0.56, and is rejected, while 40 then 60 gives about 0.33 and
                    // passes.
                    if(Math.abs(peek_first_lobe-peek_second_lobe)/peek_max > 0.5) {
                        System.out.println("Phone is falling div value = "+(peek_first_lobe-peek_second_lobe)/peek_max);
                        st_stamp = System.currentTimeMillis();
                        shake_state = -1;
                        break;
                    }
                    System.out.println("Shake success");
                    st_stamp = System.currentTimeMillis();
                    shake_state = -1;
                    // The only path that returns true; the detector goes back to the guard state,
                    // so the next shake needs a fresh quiet period.
                    return true;
                }
                break;

            default:
                // Any other state value returns to the guard state once all three axes drop below
                // NOISE_LEVEL.
                if(divx < NOISE_LEVEL && divy < NOISE_LEVEL && divz < NOISE_LEVEL) {
                    st_stamp = System.currentTimeMillis();
                    shake_state = -1;
                    System.out.println("Goto step 0");
                }
                break;
        }


        return false;
    }
}
