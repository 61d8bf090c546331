/*
 * Once the cat triggers this block, it calls the player's gameWin, shows the first final text in
 * the HUD, and then runs a timed script from update. The script swaps to a broken texture, shows
 * and then clears a second final text, and spawns nine enemy types, one per one-second window from
 * 3 s on, each just left of and above the block. The timer starts only after the trigger: while
 * trapHit is false, stateTime stays 0, so update returns before it adds dt. trapHit must come from
 * outside, and update must run every frame for the script to advance.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.BigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CannonEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemyThorns;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.FlyCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealHorizontalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealVerticalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleSniperEnemy;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class TextBlock extends Trap {

    private boolean trapHit, destroyed, destroyedStart; // ловушка была сработана, разрушена, началась разрушаться
    /**
     * Counts seconds since the trigger and drives every stage of the script in update.
     */
    private float stateTime; // таймер времени

    private TextureRegion regionDestroy, regionNoDestroy, region; // регион для разрушенного и целого

    // стадии для обновления (спавна врагов)
    private boolean stage1, stage2, stage3, stage4, stage5, stage6, stage7, stage8, stage9, stage10, stage11;

    public TextBlock(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);

        // These regions are set after the Trap constructor has already built the body through
        // defineTrap, so defineTrap must not use them.
        regionNoDestroy = new TextureRegion(CatMario.getAtlas().findRegion("textBlock"));
        regionDestroy = new TextureRegion(CatMario.getAtlas().findRegion("textBlockDown"));

        // The block starts intact; update switches this reference to regionDestroy once, and
        // setRegion picks up the change on the next frame.
        region = regionNoDestroy;

        // Keeps the position set by Trap and fixes the sprite to 0.16 by 0.16 world units, which
        // update uses through getWidth.
        setBounds(getX(), getY(), 0.16f, 0.16f);

        stateTime = 0;
        trapHit = false;
        destroyed = false;
        destroyedStart = false;
    }

    private void groundHit() {
        CatMario.manager.get("sounds/brickDestroy.wav", Sound.class).play();
    }

    // ловушка сработала - нанести урон коту
    public void catHit() {
        groundHit();
        screen.getPlayer().hitCat();
    }

    // создание тела для ловушки
    protected void defineTrap() {
        BodyDef bdef = new BodyDef(); // определить тело
        // 0.08f is half the 0.16 sprite height, so the body centre sits in the middle of the block
        // vertically.
        bdef.position.set( getX() + rect.getWidth() / 2 / CatMario.PPM, getY() + 0.08f);
        bdef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bdef); // добавить и получить в результате тело

        // Unlike the sensor traps, this fixture is not a sensor, so the cat collides with the
        // block as a solid; the mask limits contacts to the cat.
        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape(); // фигура тела
        shape.setAsBox(rect.getWidth() / 2 / CatMario.PPM, rect.getHeight() / 2 / CatMario.PPM);

        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;

        fdef.shape = shape; // установить фигуру
        body.createFixture(fdef).setUserData(this); // добавить фигуру для тела
    }

    // рисовать ловушку
    public void draw(Batch batch){
        if(!destroyed) {
            super.draw(batch);
        }
    }

    // ловушка больше не активна
    public void trapEnd() {
    }

    // ловушка сработала
    public void trapHit() {
        // Guards against repeated contacts, so gameWin and the first final text run only on the
        // first hit.
        if (!trapHit) {
            screen.getPlayer().gameWin();
            trapHit = true;
            Hud.addFinalText1();
        }
    }

    // обновление ловушки
    public void update(float dt) {
        if(!destroyed) {
            // Turns the body centre into the sprite's bottom-left corner; for a 16 px rect, y goes
            // from centre to centre minus 8 px converted by PPM.
            setPosition((body.getPosition().x - getWidth() / 2), body.getPosition().y - rect.getHeight() / 2/ CatMario.PPM);
            setRegion(region);
        }

        // In the first second after the trigger, only the first frame plays the bump sound and
        // swaps to the broken texture; later frames just add dt at the end.
        if(trapHit && stateTime < 1) {
            if(!destroyedStart) {
                destroyedStart = true;
                CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                region = regionDestroy;
            }
        }
        else if(destroyed || stateTime <= 1)
            return;
        else if(stateTime > 11) {
            // The chain tests thresholds from highest to lowest, so each frame runs at most one
            // stage, and each stage flag makes its action one-shot. A stage fires only if some
            // frame lands inside its window: with dt 1.2, stateTime going from 4.9 to 6.1 skips
            // the SealVerticalEnemy spawn for good.
            if(!stage11) {
                CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                screen.spawnEnemy(new EnemyDef(new Vector2((body.getPosition().x - 0.16f), body.getPosition().y + 0.16f), BigCircleEnemy.class));
                stage11 = true;
            }
        }
        else if(stateTime > 10) {
            if(!stage10) {
                CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                screen.spawnEnemy(new EnemyDef(new Vector2((body.getPosition().x - 0.16f), body.getPosition().y + 0.16f), TurtleSniperEnemy.class));
                stage10 = true;
            }
        }
        else if(stateTime > 9) {
            if(!stage9) {
                CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                screen.spawnEnemy(new EnemyDef(new Vector2((body.getPosition().x - 0.16f), body.getPosition().y + 0.16f), FlyCircleEnemy.class));
                stage9 = true;
            }
        }
        else if(stateTime > 8) {
            if(!stage8) {
                CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                screen.spawnEnemy(new EnemyDef(new Vector2((body.getPosition().x - 0.16f), body.getPosition().y + 0.16f), CircleEnemyThorns.class));
                stage8 = true;
            }
        }
        else if(stateTime > 7) {
            if(!stage7) {
                CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                // This stage calls gameWin a second time, besides spawning the cannon.
                screen.getPlayer().gameWin();
                screen.spawnEnemy(new EnemyDef(new Vector2((body.getPosition().x - 0.16f), body.getPosition().y + 0.16f), CannonEnemy.class));
                stage7 = true;
            }
        }
        else if(stateTime > 6) {
            if(!stage6) {
                CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                screen.spawnEnemy(new EnemyDef(new Vector2((body.getPosition().x - 0.16f), body.getPosition().y + 0.16f), SealHorizontalEnemy.class));
                stage6 = true;
            }
        }
        else if(stateTime > 5) {
            if(!stage5) {
                CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                screen.spawnEnemy(new EnemyDef(new Vector2((body.getPosition().x - 0.16f), body.getPosition().y + 0.16f), SealVerticalEnemy.class));
                stage5 = true;
            }
        }
        else if(stateTime > 4) {
            if(!stage4) {
                CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                screen.spawnEnemy(new EnemyDef(new Vector2((body.getPosition().x - 0.16f), body.getPosition().y + 0.16f), TurtleEnemy.class));
                stage4 = true;
            }
        }
        else if(stateTime > 3) {
            if(!stage3) {
                CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                screen.spawnEnemy(new EnemyDef(new Vector2((body.getPosition().x - 0.16f), body.getPosition().y + 0.16f), CircleEnemy.class));
                stage3 = true;
            }
        }
        else if(stateTime > 2) {
            if(!stage2) {
                // This removes the final text that stage 1 showed a second earlier.
                Hud.clearFinalText();
                stage2 = true;
            }
        }
        else if(stateTime > 1) {
            if(!stage1) {
                Hud.addFinalText2();
                stage1 = true;
            }
        }
        // Reached only when the early return above did not fire, so time stops adding once
        // destroyed is set.
        stateTime += dt;
    }
}
