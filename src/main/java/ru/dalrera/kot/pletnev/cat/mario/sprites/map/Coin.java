/*
 * Question-style block that, on a head hit, releases whatever its map object's properties name and
 * then becomes a used block. A tile whose id is one of the three blank ids counts as already used,
 * and hitting it only plays a bump sound. Otherwise each present key among mushroom,
 * mushroom_amanita, star, enemy_circle and coin spawns its item or enemy above the body through
 * the screen. It then adds 150 points and swaps the cell to the current level's blank tile.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Vector2;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.CoinItem;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.ItemDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Star;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class Coin extends InteractiveTileObject {

    /**
     * Static, so every Coin constructor overwrites it with the tileset looked up on the latest
     * map.
     */
    private static TiledMapTileSet tileSet;
    /**
     * Tile ids of the used block for levels 1, 2 and 3; the check in onHeadHit treats all three as
     * used on any level.
     */
    private final int BLANK_COIN = 28;
    private final int BLANK_COIN2 = 70;
    private final int BLANK_COIN3 = 136;

    public Coin(GameScreen gameScreen, MapObject mapObject) {
        super(gameScreen, mapObject);
        tileSet = map.getTileSets().getTileSet("tileset_gutter");
        fixture.setUserData(this);
        setCategoryFilter(CatMario.COIN_BIT);
    }

    @Override
    public void onHeadHit() {

        Gdx.app.log("mLog", "Coin Collision");
        // A blank id means the block was already emptied, which keeps a second hit from spawning
        // again.
        if (getCell().getTile().getId() != BLANK_COIN && getCell().getTile().getId() != BLANK_COIN2 && getCell().getTile().getId() != BLANK_COIN3) {

            // The property checks are independent ifs, so an object with several keys spawns
            // several things and plays a sound once per key.
            if (object.getProperties().containsKey("mushroom")) {
                CatMario.manager.get("sounds/coinInCoin.wav", Sound.class).play();
                // 16 map pixels divided by PPM puts the item one tile above the block centre; the
                // enemy below uses 18 for a slightly higher start.
                screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 16 / CatMario.PPM), Mushroom.class));
            }

            if (object.getProperties().containsKey("mushroom_amanita")) {
                CatMario.manager.get("sounds/coinInCoin.wav", Sound.class).play();
                screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 16 / CatMario.PPM), MushroomAmanita.class));
            }

            if (object.getProperties().containsKey("star")) {
                CatMario.manager.get("sounds/coinInCoin.wav", Sound.class).play();
                screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 16 / CatMario.PPM), Star.class));
            }

            if (object.getProperties().containsKey("enemy_circle")) {
                CatMario.manager.get("sounds/kick.wav", Sound.class).play();
                screen.spawnEnemy(new EnemyDef(new Vector2(body.getPosition().x, body.getPosition().y + 18 / CatMario.PPM), CircleEnemy.class));
            }

            if (object.getProperties().containsKey("coin")) {
                CatMario.manager.get("sounds/coinInCoin.wav", Sound.class).play();
                screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 16 / CatMario.PPM), CoinItem.class));
            }
            // Points are awarded on every first hit, even when no property key matched.
            Hud.addScore(150);
            if (CatMario.getLevelChoice() == 1) {
                getCell().setTile(tileSet.getTile(BLANK_COIN));
            } else if (CatMario.getLevelChoice() == 2) {
                getCell().setTile(tileSet.getTile(BLANK_COIN2));
            } else if (CatMario.getLevelChoice() == 3) {
                getCell().setTile(tileSet.getTile(BLANK_COIN3));
            } else {
                getCell().setTile(tileSet.getTile(BLANK_COIN));
            }

        } else {

            CatMario.manager.get("sounds/bump.wav", Sound.class).play();
        }
    }

}
