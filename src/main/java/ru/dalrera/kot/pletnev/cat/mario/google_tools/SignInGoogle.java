/*
 * Contract for Google Play Games calls from game code: sign-in, opening leaderboard and
 * achievement views, unlocking or incrementing achievements by id, submitting times, deaths and
 * score, and checking sign-in.
 */
package ru.dalrera.kot.pletnev.cat.mario.google_tools;

public interface SignInGoogle {
    void loginGPGS();
    void getLeaderboardGPGS();
    void getAchievementsGPGS();
    void unlockAchievementGPGS(String achievementId);
    void incrementAchievementGPGS(String achievementId);
    void submitTimeGPGS(int score);
    void submitTimeLevel1GPGS(int score);
    void submitTimeLevel2GPGS(int score);
    void submitTimeLevel3GPGS(int score);
    void submitDeathsGPGS(int deaths);
    void submitScoreGPGS(int score);

    boolean getSignedInGPGS();
}
