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
 * Static sensor pipe. A hit only shows the HUD fall prompt, and trapEnd hides it again; catHit
 * damages the cat.
 */
public class PipeLevel extends Trap {

    private float stateTime;  // таймер времени
    private TextureRegion region; // регион трубы
    private boolean trapHit; // ловушка была сработана



    // конструктор
    public PipeLevel(GameScreen screen, float x, float y, MapObject object) {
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
        // Pixels are divided by 100, so a 32 px wide rect gives a half-width of 0.16 and the body
        // is centred horizontally on the rect.
        bdef.position.set( getX() + rect.getWidth() / 2 / CatMario.PPM, getY());
        bdef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bdef); // добавить и получить в результате тело

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape(); // фигура тела
        // The half-height is the full rect height, so with the centre at getY() the box reaches
        // one rect height above and below it.
        shape.setAsBox(rect.getWidth() / 2 / CatMario.PPM, rect.getHeight() / CatMario.PPM);

        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;

        fdef.isSensor = true; // отключение коллизии с прочим телом

        fdef.shape = shape; // установить фигуру
        body.createFixture(fdef).setUserData(this); // добавить фигуру для тела

        // выбрать текстуру трубы по её высоте
        if(rect.getHeight() == 32) {
            region = new TextureRegion(CatMario.getAtlas().findRegion("pipe"));
            setBounds(getX(), getY(), 0.32f, 0.32f);
        }
        else if(rect.getHeight() == 48) {
            region = new TextureRegion(CatMario.getAtlas().findRegion("mediumPipe"));
            setBounds(getX(), getY(), 0.32f, 0.48f);
        }
        else {
            region = new TextureRegion(CatMario.getAtlas().findRegion("bigPipe"));
            setBounds(getX(), getY(), 0.32f, 0.64f);
        }
    }

    // рисовать ловушку
    public void draw(Batch batch){
        super.draw(batch);
    }

    // ловушка больше не активна
    public void trapEnd() {
        screen.mHud.setVisibleFall(false);
    }

    // ловушка сработала
    public void trapHit() {
        trapHit = true;
        screen.mHud.setVisibleFall(true);
    }

    // обновление ловушки
    public void update(float dt) {
        // Only x is centred; the sprite bottom sits on the body centre.
        setPosition((body.getPosition().x - getWidth() / 2), body.getPosition().y);

        setRegion(region);
    }
}
