/*
 * A tall, narrow kinematic sensor column that, on contact with the cat, spawns one
 * SealVerticalEnemy, plays a sound, and removes its own body on the next draw. It draws no sprite,
 * and catHit does nothing.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealVerticalEnemy;

public class VerticalSeal extends Trap {

    private float stateTime; // таймер времени
    private boolean trapHit; // ловушка была сработана

    public VerticalSeal(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);

        setBounds(getX(), getY(), 0.16f, 0.16f);

        stateTime = 0;
        trapHit = false;
    }

    // ловушка сработала - нанести урон коту
    public void catHit() {

    }

    // создание тела для ловушки
    protected void defineTrap() {
        BodyDef bdef = new BodyDef(); // определить тело
        // The body centre is 0.1 right of the map point, which matches the 0.1 half-width below.
        bdef.position.set( getX() + 0.1f, getY());
        bdef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bdef); // добавить и получить в результате тело

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape(); // фигура тела
        // Half-extents give a box 0.2 wide and 4.28 tall, centred on the body.
        shape.setAsBox(0.1f, 2.14f);

        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;

        fdef.isSensor = true; // отключение коллизии с прочим телом

        fdef.shape = shape; // установить фигуру
        // The body is made inactive here and again by the Trap constructor, so something outside
        // must activate it before any contact.
        body.setActive(false);
        body.createFixture(fdef).setUserData(this); // добавить фигуру для тела
    }

    // рисовать ловушку
    public void draw(Batch batch){
        // Destroys the body on the first draw after the trigger and clears the flag, so the
        // destroy happens only once.
        if (trapHit && body != null) {
            world.destroyBody(body);
            body.setUserData(null);
            trapHit = false;
        }
    }

    // ловушка больше не активна
    public void trapEnd() {
    }

    // ловушка сработала
    public void trapHit() {
        trapHit = true;
        // The spawn x comes from the map rect rather than the body; for x=320 and width=17 it is
        // 330 map pixels divided by PPM, at the body's height.
        screen.spawnEnemy(new EnemyDef(new Vector2((rect.getX() + rect.getWidth() / 1.7f) /CatMario.PPM, body.getPosition().y), SealVerticalEnemy.class));
        CatMario.manager.get("sounds/pipeFly.wav", Sound.class).play();
    }

    // обновление ловушки
    public void update(float dt) {
        if(trapHit)
            setPosition((body.getPosition().x - getWidth() / 2), body.getPosition().y);
    }
}
