package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

/**
 * Invisible finish sensor: draw renders nothing, and a contact makes the cat win.
 */
public class WinLevel extends Trap {

    private float stateTime; // таймер времени
    private boolean trapHit; // ловушка была сработана

    public WinLevel(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);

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
        // Same layout as PipeLevel: the box spans one rect height above and below getY().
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
    }

    // ловушка больше не активна
    public void trapEnd() {
    }

    // ловушка сработала
    public void trapHit() {
        trapHit = true;
        // trapHit is set but not checked here, so every contact calls catWin again.
        screen.getPlayer().catWin();
    }

    // обновление ловушки
    public void update(float dt) {
        // No bounds are set in this class, so getWidth() stays 0 and x is the body centre.
        setPosition((body.getPosition().x - getWidth() / 2), body.getPosition().y);
    }
}
