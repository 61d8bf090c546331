package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

/**
 * Kinematic pipe. Once it is hit and the cat may fall in, it rises with smoke and ends the game.
 */
public class PipeTrap extends Trap {

    private float stateTime;  // таймер для смерти
    private ParticleEffect smoke; // дым для смерти кота
    private TextureRegion region; // регион трубы
    private boolean trapHit; // ловушка была сработана

    // конструктор
    public PipeTrap(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);

        // взять частицу дыма
        smoke = CatMario.manager.get("particles/smoke");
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
        // Unlike PipeLevel, the body is also centred vertically on the rect, and the box
        // half-height is half the rect height.
        bdef.position.set( getX() + rect.getWidth() / 2 / CatMario.PPM, getY() + rect.getHeight() / 2/ CatMario.PPM);
        bdef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bdef); // добавить и получить в результате тело

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape(); // фигура тела
        shape.setAsBox(rect.getWidth() / 2 / CatMario.PPM, rect.getHeight() / 2 / CatMario.PPM);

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

        // если ловушка сработана и кот может упасть в трубу
        if(trapHit && screen.getPlayer().getFallPipeOk()) {
            // This is set on every draw while the conditions hold, moving the pipe up at 3 units
            // per second.
            body.setLinearVelocity(0, 3);
            // анимировать дым у трубы
            screen.addParticles(body.getPosition().x, (body.getPosition().y - (rect.getHeight() / 2 - 5) / CatMario.PPM), smoke, 0.3f);
            // по истечении таймера - конец игры
            if(stateTime >= 2) {
                screen.gameOver();
            }
        }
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
        stateTime += dt;

        // Subtracting half the height puts the sprite bottom on the box bottom.
        setPosition((body.getPosition().x - getWidth() / 2),body.getPosition().y - rect.getHeight() / 2/ CatMario.PPM);

        setRegion(region);
    }
}
