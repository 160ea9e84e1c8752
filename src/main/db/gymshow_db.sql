-- The local database the app copies from its assets on first use (DatabaseHandler.open).
-- scripts/link-resources.sh turns this file into assets/gymshow_db.db. Column order matters where
-- DatabaseHandler reads a cursor by position.

-- Movements kept on the device, filled from the server by TrainingFilterActivity.
CREATE TABLE moves_item_fa (moveId INTEGER PRIMARY KEY, moveName TEXT, moveNameEn TEXT, moveDifficulty INTEGER, moveLocation INTEGER);
CREATE TABLE moves_muscles (moveId INTEGER PRIMARY KEY, cardio INTEGER, shoulders INTEGER, chest INTEGER, arms INTEGER, back INTEGER,
    legs INTEGER, abs INTEGER, neck INTEGER, f_arms INTEGER, b_arms INTEGER, hip INTEGER, aid INTEGER, base_muscle INTEGER);
-- One column per equipments.catNameEn, in the same order.
CREATE TABLE moves_equipment (moveId INTEGER PRIMARY KEY, barbell INTEGER, dumbbells INTEGER, kettlebells INTEGER, bands INTEGER,
    machine INTEGER, cable INTEGER, ez_bar INTEGER, medicine_ball INTEGER, bench INTEGER, pull_up_bar INTEGER, weight_plate INTEGER,
    rope INTEGER, weightedbelt INTEGER, parallelbars INTEGER, sandbag INTEGER, box INTEGER, swiss_bal INTEGER, foam_roller INTEGER,
    jump_rope INTEGER, suspension_strap INTEGER, other INTEGER);
CREATE TABLE fav_moves (id INTEGER PRIMARY KEY AUTOINCREMENT, moveId INTEGER);

-- The equipment filter: catImg is an asset path.
CREATE TABLE equipments (id INTEGER PRIMARY KEY AUTOINCREMENT, catId INTEGER, catName TEXT, catNameEn TEXT, catImg TEXT);
INSERT INTO equipments (catId, catName, catNameEn, catImg) VALUES
    (1, 'Barbell', 'barbell', 'equipments/barbell.png'),
    (2, 'Dumbbells', 'dumbbells', 'equipments/dumbbells.png'),
    (3, 'Kettlebells', 'kettlebells', 'equipments/kettlebells.png'),
    (4, 'Bands', 'bands', 'equipments/bands.png'),
    (5, 'Machine', 'machine', 'equipments/machine.png'),
    (6, 'Cable', 'cable', 'equipments/cable.png'),
    (7, 'EZ bar', 'ez_bar', 'equipments/ez_bar.png'),
    (8, 'Medicine ball', 'medicine_ball', 'equipments/medicine_ball.png'),
    (9, 'Bench', 'bench', 'equipments/bench.png'),
    (10, 'Pull-up bar', 'pull_up_bar', 'equipments/pull_up_bar.png'),
    (11, 'Weight plate', 'weight_plate', 'equipments/weight_plate.png'),
    (12, 'Rope', 'rope', 'equipments/rope.png'),
    (13, 'Weighted belt', 'weightedbelt', 'equipments/weightedbelt.png'),
    (14, 'Parallel bars', 'parallelbars', 'equipments/parallelbars.png'),
    (15, 'Sandbag', 'sandbag', 'equipments/sandbag.png'),
    (16, 'Box', 'box', 'equipments/box.png'),
    (17, 'Swiss ball', 'swiss_bal', 'equipments/swiss_bal.png'),
    (18, 'Foam roller', 'foam_roller', 'equipments/foam_roller.png'),
    (19, 'Jump rope', 'jump_rope', 'equipments/jump_rope.png'),
    (20, 'Suspension strap', 'suspension_strap', 'equipments/suspension_strap.png'),
    (21, 'Other', 'other', 'equipments/other.png');

-- Movement categories; a category's picture is the asset move_cat/<catId>.jpg.
CREATE TABLE moves_cat_2 (catId INTEGER PRIMARY KEY, catName TEXT, priority INTEGER);
INSERT INTO moves_cat_2 (catId, catName, priority) VALUES
    (1, 'Chest', 1), (2, 'Back', 2), (3, 'Shoulders', 3), (4, 'Arms', 4),
    (5, 'Legs', 5), (6, 'Abs', 6), (7, 'Cardio', 7), (8, 'Stretching', 8);
CREATE TABLE moves_cat (id INTEGER PRIMARY KEY AUTOINCREMENT, catId INTEGER, name TEXT, nameEn TEXT, img INTEGER);

-- Voice files of program moves: sync 0 to upload, 1 on the server, -1 to delete there.
CREATE TABLE voices_list (id INTEGER PRIMARY KEY AUTOINCREMENT, voiceName TEXT, sync INTEGER DEFAULT 0);

-- Coaching fields; a push message may replace them. The first row (fieldId 0) stands for all fields.
CREATE TABLE field_list (id INTEGER PRIMARY KEY AUTOINCREMENT, fieldName TEXT, fieldId INTEGER, fieldOrder INTEGER);
INSERT INTO field_list (fieldName, fieldId, fieldOrder) VALUES
    ('All fields', 0, 0), ('Bodybuilding', 1, 1), ('Fitness', 2, 2), ('Powerlifting', 3, 3), ('CrossFit', 4, 4),
    ('Functional training', 5, 5), ('Aerobics', 6, 6), ('Yoga', 7, 7), ('Pilates', 8, 8);

-- Foods: energy in kcal and protein in grams, per 100 g (std) and per unit of unitId.
CREATE TABLE food_cats (catId INTEGER PRIMARY KEY, name TEXT);
INSERT INTO food_cats (catId, name) VALUES
    (1, 'Fruits'), (2, 'Vegetables'), (3, 'Bread and grains'), (4, 'Dairy'), (5, 'Meat, fish and eggs'), (6, 'Legumes and nuts');
-- unitId 0 is the gram, which the unit lists leave out.
CREATE TABLE food_units (unitId INTEGER PRIMARY KEY, name TEXT);
INSERT INTO food_units (unitId, name) VALUES
    (0, 'Gram'), (1, 'Piece'), (2, 'Cup'), (3, 'Slice'), (4, 'Tablespoon'), (5, 'Glass');
CREATE TABLE foods (foodId INTEGER PRIMARY KEY, foodName TEXT, stdEnergy REAL, unitEnergy REAL, stdProtein REAL, unitProtein REAL,
    unitGrams REAL, unitId INTEGER, catId INTEGER, stdFat REAL, unitFat REAL, stdCarb REAL, unitCarb REAL,
    faved INTEGER DEFAULT 0, marked INTEGER DEFAULT 0);
INSERT INTO foods (foodId, foodName, stdEnergy, unitEnergy, stdProtein, unitProtein, unitGrams, unitId, catId, stdFat, unitFat, stdCarb, unitCarb) VALUES
    (1, 'Apple', 52, 95, 0.3, 0.5, 182, 1, 1, 0.2, 0.3, 14, 25),
    (2, 'Banana', 89, 105, 1.1, 1.3, 118, 1, 1, 0.3, 0.4, 23, 27),
    (3, 'Tomato', 18, 22, 0.9, 1.1, 123, 1, 2, 0.2, 0.2, 3.9, 4.8),
    (4, 'Cucumber', 15, 45, 0.7, 2, 301, 1, 2, 0.1, 0.3, 3.6, 11),
    (5, 'Whole wheat bread', 247, 69, 13, 3.6, 28, 3, 3, 3.4, 1, 41, 11.6),
    (6, 'Cooked rice', 130, 205, 2.7, 4.3, 158, 2, 3, 0.3, 0.4, 28, 45),
    (7, 'Milk', 61, 149, 3.2, 7.7, 244, 5, 4, 3.3, 8, 4.8, 11.7),
    (8, 'Yogurt', 61, 149, 3.5, 8.5, 245, 2, 4, 3.3, 8, 4.7, 11.4),
    (9, 'Boiled egg', 155, 78, 13, 6.3, 50, 1, 5, 11, 5.3, 1.1, 0.6),
    (10, 'Grilled chicken breast', 165, 284, 31, 53, 172, 1, 5, 3.6, 6.2, 0, 0),
    (11, 'Cooked lentils', 116, 230, 9, 18, 198, 2, 6, 0.4, 0.8, 20, 40),
    (12, 'Almonds', 579, 52, 21, 1.9, 9, 4, 6, 50, 4.5, 22, 2);
-- Names offered while a food is typed in.
CREATE TABLE food_name (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT);
INSERT INTO food_name (name) SELECT foodName FROM foods ORDER BY foodId;
CREATE TABLE foods_barcode (foodId INTEGER, barcode TEXT);
INSERT INTO foods_barcode (foodId, barcode) VALUES
    (5, '6260100500017'), (7, '6260100700011'), (8, '6260100800018'), (12, '6260101200015');
-- Foods of one's own; addDate keys a row.
CREATE TABLE foods_me (foodId INTEGER PRIMARY KEY AUTOINCREMENT, foodName TEXT, foodCatId INTEGER, stdEnergy REAL, stdProtein REAL,
    secUnitId INTEGER, unitEnergy REAL, unitProtein REAL, addDate TEXT, deleted INTEGER DEFAULT 0);

CREATE TABLE bank_card (id INTEGER PRIMARY KEY AUTOINCREMENT, cardNum TEXT, cardOwner TEXT);

-- The coach's programs; sync 0 new or edited, 1 backed up, -1 deleted here.
CREATE TABLE programs_list (id INTEGER PRIMARY KEY AUTOINCREMENT, identifier TEXT, progName TEXT, progDay INTEGER, progJson TEXT,
    progDate TEXT, progEdit TEXT, sync INTEGER DEFAULT 0);
CREATE TABLE nutritions_list (id INTEGER PRIMARY KEY AUTOINCREMENT, identifier TEXT, progName TEXT, progMeal INTEGER, progJson TEXT,
    progDate TEXT, progEdit TEXT, sync INTEGER DEFAULT 0);

-- News items not read yet.
CREATE TABLE new_news (id INTEGER PRIMARY KEY AUTOINCREMENT, newsId INTEGER);
