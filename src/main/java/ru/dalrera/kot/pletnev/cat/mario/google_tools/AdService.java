package ru.dalrera.kot.pletnev.cat.mario.google_tools;

/*
Интерфейс для отображения рекламы
 */
public interface AdService {
    /**
     * Pass true to show the banner and false to hide it.
     */
    void showAdView(boolean show); //отображение баннерной рекламы
    void showInterstitial(); //отображение межстраничной рекламы
    boolean isInterstitialLoaded(); //проверка загружена ли межстраничная реклама
    void showReward(); //отображение рекламы с вознаграждением
}
