package com.zenvatec.lyrics.lottery;

import com.zenvatec.lyrics.home.joy.LottieHomeActivity;

/**
 * The title bar's lottery ("yaoyaole") entry: the lottery home, with its scratch cards and lucky
 * guess, on a screen of its own.
 */
public class LotteryActivity extends LottieHomeActivity {
}
