package ru.dalrera.kot.pletnev.cat.mario.tools;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.map.InteractiveTileObject;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Trap;

/**
 * Routes each Box2D contact by the pair of category bits that touched. Pairs with no case are
 * ignored. The casts assume every fixture of a category carries that category's object as user
 * data.
 */
public class WorldContactListener implements ContactListener {

    @Override
    public void beginContact(Contact contact) {
        //Когда происходит коллизия, то мы рассматриваем 2 фикстуры, которые участвуют в конфликте
        Fixture fixtureA = contact.getFixtureA();
        Fixture fixtureB = contact.getFixtureB();

        //Объединение битов категорий обеих фикстур
        int cDef = fixtureA.getFilterData().categoryBits | fixtureB.getFilterData().categoryBits;

        // Each case value is the OR of two single-bit categories, so it matches the pair in either
        // order. The branch inside then works out which fixture is which. Two fixtures of the same
        // category OR to that category alone, as in the ENEMY_BIT and ITEM_BIT cases.
        switch (cDef) {
            //Кот и объект карты: удар срабатывает только у большого кота
            case CatMario.CAT_BIT | CatMario.BRICK_BIT:
                if (fixtureA.getFilterData().categoryBits == CatMario.CAT_BIT) {
                    if (((Cat) fixtureA.getUserData()).isBig()) {
                        ((InteractiveTileObject) fixtureB.getUserData()).onHeadHit();
                    }
                } else if (((Cat) fixtureB.getUserData()).isBig()) {
                    ((InteractiveTileObject) fixtureA.getUserData()).onHeadHit();
                }
                break;
            // In both, the fixture that is not CAT_HEAD_BIT holds the tile object, and the head's
            // user data is not read.
            case CatMario.BRICK_BIT | CatMario.CAT_HEAD_BIT:
            case CatMario.COIN_BIT | CatMario.CAT_HEAD_BIT:
                if (fixtureA.getFilterData().categoryBits == CatMario.CAT_HEAD_BIT) {
                    ((InteractiveTileObject) fixtureB.getUserData()).onHeadHit();
                } else {
                    ((InteractiveTileObject) fixtureA.getUserData()).onHeadHit();
                }
                break;
            //Враг и объект карты: удар срабатывает только у большого врага
            case CatMario.BRICK_BIT | CatMario.ENEMY_BIT:
                if (fixtureA.getFilterData().categoryBits == CatMario.ENEMY_BIT) {
                    if (((Enemy) fixtureA.getUserData()).bigEnemy) {
                        ((InteractiveTileObject) fixtureB.getUserData()).onHeadHit();
                    }
                } else if (((Enemy) fixtureB.getUserData()).bigEnemy) {
                    ((InteractiveTileObject) fixtureA.getUserData()).onHeadHit();
                }
                break;
            // Both enemies react, each given the other one.
            case CatMario.ENEMY_BIT:
                ((Enemy) fixtureA.getUserData()).hitByEnemy(((Enemy) fixtureB.getUserData()));
                ((Enemy) fixtureB.getUserData()).hitByEnemy(((Enemy) fixtureA.getUserData()));
                break;
            case CatMario.OBJECT_BIT | CatMario.ENEMY_BIT:
                if (fixtureA.getFilterData().categoryBits == CatMario.ENEMY_BIT) {
                    ((Enemy) fixtureA.getUserData()).reverseVelocity(true, false);
                } else {
                    ((Enemy) fixtureB.getUserData()).reverseVelocity(true, false);
                }
                break;
            case CatMario.CAT_BIT | CatMario.ENEMY_BIT:
                if (fixtureA.getFilterData().categoryBits == CatMario.CAT_BIT) {
                    ((Cat) fixtureA.getUserData()).hit((Enemy) fixtureB.getUserData());
                } else {
                    ((Cat) fixtureB.getUserData()).hit((Enemy) fixtureA.getUserData());
                }
                break;
            case CatMario.CAT_BIT | CatMario.ENEMY_HEAD_BIT:
                if (fixtureA.getFilterData().categoryBits == CatMario.ENEMY_HEAD_BIT) {
                    ((Enemy) fixtureA.getUserData()).hitOnHead((Cat) fixtureB.getUserData());
                } else {
                    ((Enemy) fixtureB.getUserData()).hitOnHead((Cat) fixtureA.getUserData());
                }
                break;
            // Both items react to the contact.
            case CatMario.ITEM_BIT:
                ((Item) fixtureA.getUserData()).hitByItem();
                ((Item) fixtureB.getUserData()).hitByItem();
                break;
            case CatMario.ENEMY_BIT | CatMario.ITEM_BIT:
                // This tests "not ENEMY_BIT" rather than "is ITEM_BIT", which gives the same result
                // only while this case stays ITEM_BIT | ENEMY_BIT.
                if (fixtureA.getFilterData().categoryBits != CatMario.ENEMY_BIT) {
                    ((Item) fixtureA.getUserData()).useEnemy((Enemy) fixtureB.getUserData());
                } else {
                    ((Item) fixtureB.getUserData()).useEnemy((Enemy) fixtureA.getUserData());
                }
                break;
            case CatMario.CAT_BIT | CatMario.ITEM_BIT:
                if (fixtureA.getFilterData().categoryBits == CatMario.ITEM_BIT) {
                    ((Item) fixtureA.getUserData()).useCat((Cat) fixtureB.getUserData());
                } else {
                    ((Item) fixtureB.getUserData()).useCat((Cat) fixtureA.getUserData());
                }
                break;
            case CatMario.OBJECT_BIT | CatMario.ITEM_BIT:
                if (fixtureA.getFilterData().categoryBits == CatMario.ITEM_BIT) {
                    ((Item) fixtureA.getUserData()).reverseVelocity(true, false);
                } else {
                    ((Item) fixtureB.getUserData()).reverseVelocity(true, false);
                }
                break;
            case CatMario.CAT_BIT | CatMario.SEAL_BIT:
                if (fixtureA.getFilterData().categoryBits == CatMario.CAT_BIT) {
                    ((Trap)fixtureB.getUserData()).catHit();
                } else {
                    ((Trap)fixtureA.getUserData()).catHit();
                }
                break;
            // This trapHit is paired with the trapEnd call for the same pair in endContact.
            case CatMario.CAT_BIT | CatMario.TRAP_BIT:
                if (fixtureA.getFilterData().categoryBits == CatMario.CAT_BIT) {
                    ((Trap)fixtureB.getUserData()).trapHit();
                } else {
                    ((Trap)fixtureA.getUserData()).trapHit();
                }
                break;
            case CatMario.CAT_HEAD_BIT | CatMario.TRAP_BIT:
                if (fixtureA.getFilterData().categoryBits == CatMario.CAT_HEAD_BIT){
                    ((Trap)fixtureB.getUserData()).trapHit();
                } else {
                    ((Trap)fixtureA.getUserData()).trapHit();
                }
                break;
            case CatMario.CAT_HEAD_BIT | CatMario.PLATFORM_BIT:
                if (fixtureA.getFilterData().categoryBits == CatMario.CAT_HEAD_BIT) {
                    ((Trap)fixtureB.getUserData()).catHit();
                } else {
                    ((Trap)fixtureA.getUserData()).catHit();
                }
                break;
            //Срабатывает только пока тело категории CAT_HEAD_BIT движется вверх, после чего оно летит вниз
            case CatMario.CAT_HEAD_BIT | CatMario.INVIS_BLOCK_BIT:
                if(fixtureA.getFilterData().categoryBits == CatMario.CAT_HEAD_BIT) {
                    if (fixtureA.getBody().getLinearVelocity().y > 0) {
                        ((Trap) fixtureB.getUserData()).catHit();
                        // Turning the velocity downward makes later contacts of this body fail the
                        // y > 0 check, so catHit fires once per upward pass.
                        fixtureA.getBody().setLinearVelocity(0, -1);
                    }
                } else {
                    if (fixtureB.getBody().getLinearVelocity().y > 0) {
                        ((Trap) fixtureA.getUserData()).catHit();
                        fixtureB.getBody().setLinearVelocity(0, -1);
                    }
                }
                break;
        }
    }

    @Override
    public void endContact(Contact contact) {
        Fixture fixtureA = contact.getFixtureA();
        Fixture fixtureB = contact.getFixtureB();

        int cDef = fixtureA.getFilterData().categoryBits | fixtureB.getFilterData().categoryBits;

        switch (cDef){
            // Only the cat and trap pair has an end handler. It is the counterpart of trapHit in
            // beginContact.
            case CatMario.CAT_BIT | CatMario.TRAP_BIT:
                if (fixtureA.getFilterData().categoryBits == CatMario.CAT_BIT){
                    ((Trap)fixtureB.getUserData()).trapEnd();
                } else {
                    ((Trap)fixtureA.getUserData()).trapEnd();
                }
                break;
        }
    }

    /**
     * Empty bodies are required by ContactListener. Contacts are not changed before or after
     * solving.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }
}
