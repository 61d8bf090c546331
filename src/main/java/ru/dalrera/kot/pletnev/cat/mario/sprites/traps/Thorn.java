package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

/**
 * Hidden spike: nothing is positioned or drawn until the cat touches it.
 */
public class Thorn extends Trap {

    private float stateTime; // таймер времени
    private TextureRegion thornTexture; // регион колючек
    private boolean trapHit; // ловушка был сработана

    public Thorn(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);

        thornTexture = new TextureRegion(CatMario.getAtlas().findRegion("thorns"));

        setBounds(getX(), getY(), 0.16f, 0.16f);

        stateTime = 0;
        trapHit = false;
    }

    // ловушка сработала - нанести урон коту
    public void catHit() {
        screen.getPlayer().hitCat();
    }

    // создание тела для ловушки
    protected void defineTrap() {
        BodyDef bdef = new BodyDef(); // определить тело
        // The centre is at getY() and the half-height is the full rect height, so the box spans
        // one rect height above and below it.
        bdef.position.set( getX() + rect.getWidth() / 2 / CatMario.PPM, getY());
        bdef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bdef); // добавить и получить в результате тело

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape(); // фигура тела
        shape.setAsBox(rect.getWidth() / 2 / CatMario.PPM, rect.getHeight() / CatMario.PPM);

        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;

        fdef.isSensor = true; // отключение коллизии с прочим телом

        fdef.shape = shape; // установить фигуру
        body.createFixture(fdef).setUserData(this); // добавить фигуру для тела
    }

    // рисовать ловушку
    public void draw(Batch batch){
        if(trapHit)
            super.draw(batch);
    }

    // ловушка больше не активна
    public void trapEnd() {
    }

    // ловушка сработала
    public void trapHit() {
        // Every contact call damages the cat again; the flag only controls visibility.
        trapHit = true;
        catHit();
    }

    // обновление ловушки
    public void update(float dt) {
        if(trapHit) {
            // The sprite bottom sits on the body centre.
            setPosition((body.getPosition().x - getWidth() / 2), body.getPosition().y);
            setRegion(thornTexture);
        }
    }
}
